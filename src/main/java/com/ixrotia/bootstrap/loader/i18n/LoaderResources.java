/*
 * Lazily created single instance that serves messages from the LoaderResources bundle, found by
 * ResourceBundle.getBundle for the default locale.
 */
package com.ixrotia.bootstrap.loader.i18n;

import java.util.ResourceBundle;

public class LoaderResources extends BaseResources {

	private ResourceBundle resource;
	
	private static LoaderResources INSTANCE;
	
	private LoaderResources() {
		resource = this.createResourceBundle("LoaderResources");
	}
	
	public static LoaderResources getInstance() {
		if(INSTANCE == null){
			INSTANCE = new LoaderResources();
		}
		return INSTANCE;
	}

	@Override
	protected ResourceBundle getResourceBundle() {
		return resource;
	}

}
