package com.ixrotia.bootstrap.loader.i18n;

/**
 * Shared handle to the LoaderResources singleton, fetched when this class is initialised.
 */
public class LoaderResourcesHelper {
	
	/**
	 * Helper para acesso as messages 
	 */
	public static LoaderResources msg = LoaderResources.getInstance();

}
