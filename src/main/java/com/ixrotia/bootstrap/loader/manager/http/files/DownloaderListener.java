package com.ixrotia.bootstrap.loader.manager.http.files;

import com.ixrotia.bootstrap.loader.model.FileResource;

/**
 * Listener para os downloads.
 */
public interface DownloaderListener {
	
	/** resolvendo dependencias */
	public void resolvingDownloads();

	/**
	 * progresso do arquivo baixado
	 * @param percent - percentual baixado
	 * @param remaining - quantidade de bytes restantes
	 * @param downloaded - quantidade de byte baixados
	 * @param totalSize - tamanho total em bytes
	 */
	public boolean downloadProgress(int percent, long remaining, long downloaded, long totalSize );
	
	/**
	 * Quando o arquivo terminou de ser baixado
	 * @param f
	 */
	public void downloadProgress(FileResource f);
	
	/**
	 * Quando ocorreu uma falha de download avisa.
	 * 
	 * @param f
	 * @param ex
	 */
	public void downloadFailed( FileResource f, Exception ex);
	
}
