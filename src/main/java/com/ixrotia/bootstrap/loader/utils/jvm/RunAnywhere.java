package com.ixrotia.bootstrap.loader.utils.jvm;

import com.ixrotia.bootstrap.loader.utils.SystemUtils;

/**
 * Identifica o sistema operacional.
 */
public class RunAnywhere {

	public static boolean isWindows() {
		String os = SystemUtils.getOSName();
		return os != null && os.toLowerCase().startsWith("windows");
	}
}
