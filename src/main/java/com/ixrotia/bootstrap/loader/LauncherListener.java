/*
 * Callbacks through which a launcher UI exits, opens or confirms closing its settings screen,
 * saves connection and proxy settings and asks for its maximum body size.
 */
package com.ixrotia.bootstrap.loader;

import java.awt.Dimension;

public interface LauncherListener {

	void exit();
	
	void openConfig(boolean relaunch);

	void closeConfirm();

	void saveConfig(String alias, String url, String proxyHost, String proxyPort, String proxyUser, String proxyPass);
	
	Dimension getMaxBodySize();
	
}
