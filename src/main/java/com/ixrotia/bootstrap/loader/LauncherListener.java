package com.ixrotia.bootstrap.loader;

import java.awt.Dimension;

public interface LauncherListener {

	void exit();
	
	void openConfig(boolean init);

	void closeConfirm();

	void saveConfig(String host, String alias, String docs, String addressVersion, String xparams, String proxy);
	
	Dimension getMaxBodySize();
	
}
