/*
 * Loads the window icon image from the classpath on first request and caches it in a static field.
 * A failed load is logged and yields null. That leaves the cache empty, so the next call tries
 * again.
 */
package com.ixrotia.bootstrap.loader.i18n;

import com.ixrotia.bootstrap.loader.manager.helper.LogManagerHelper;
import com.ixrotia.bootstrap.loader.utils.StringUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class IconResources {

	private static Image systemImage;

	public static Image getSystemImage() {
		if (systemImage == null) {
			systemImage = loadImage("img/title_icon.png");
		}
		
		return systemImage;
	}
	
	private static BufferedImage loadImage(String path) {
		if (StringUtils.isBlank(path)) {
			return null;
		}
		InputStream is = null;
		try {
			is = IconResources.class.getResourceAsStream("/" + path);
			return ImageIO.read(is);
		} catch (IOException ioe) {
			LogManagerHelper.log.warning("Failed to load image", "path", path, "error", ioe);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {}
			}
		}
	}
}
