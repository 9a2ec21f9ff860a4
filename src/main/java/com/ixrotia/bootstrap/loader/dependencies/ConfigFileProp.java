/*
 * Keys of the loader's properties file; each constant holds the literal key string ConfigFile uses
 * to read and write that setting.
 */
package com.ixrotia.bootstrap.loader.dependencies;

public enum ConfigFileProp {

	/**
	 * EPUBLICA_MAX_VERSION is the count of version folders that DependencyVersionCleanup keeps.
	 */
	EPUBLICA_HOST("epublica.host"), EPUBLICA_ALIAS("epublica.alias"), EPUBLICA_DOCS("epublica.docs"), EPUBLICA_VERSION("epublica.version"), EPUBLICA_XPARAMS("epublica.jre.params"), EPUBLICA_PROXY_HOST(
			"epublica.proxy.host"), EPUBLICA_PROXY_PORT("epublica.proxy.port"), EPUBLICA_MAX_VERSION("epublica.versoes.permanecer"), EPUBLICA_URL_CHECK("epublica.url.verificado"), EPUBLICA_PROXY_USER(
			"epublica.proxy.user"), EPUBLICA_PROXY_PASS("epublica.proxy.pass");

	private String	chave;

	ConfigFileProp(String chave) {
		this.chave = chave;
	}

	public String getChave() {
		return chave;
	}
}
