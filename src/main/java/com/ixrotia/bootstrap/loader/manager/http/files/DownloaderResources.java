package com.ixrotia.bootstrap.loader.manager.http.files;

import com.ixrotia.bootstrap.loader.manager.http.HttpConnectionHelper;
import com.ixrotia.bootstrap.loader.manager.http.ex.DownloadAbortedException;
import com.ixrotia.bootstrap.loader.model.FileResource;
import com.ixrotia.bootstrap.loader.utils.StreamUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Transfere os arquivos da lista para os seus destinos locais, avisando o listener do progresso.
 */
public class DownloaderResources {

	private List<FileResource> resources;
	private DownloaderListener listener;
	private long totalSize;
	private long downloaded;
	private int percent = -1;

	public DownloaderResources(List<FileResource> resources, DownloaderListener listener) {
		this.resources = resources;
		this.listener = listener;
	}

	/**
	 * Falso quando o listener ou uma interrupção param a transferência. Um arquivo que não pôde
	 * ser transferido vai para downloadFailed e encerra a lista.
	 */
	public boolean download() throws IOException {
		listener.resolvingDownloads();
		for (FileResource fr : resources) {
			if (fr.getRemoteFileSize() != null) {
				totalSize += fr.getRemoteFileSize();
			}
		}

		for (FileResource fr : resources) {
			try {
				download(fr);
			} catch (DownloadAbortedException e) {
				fr.erase();
				return false;
			} catch (IOException e) {
				listener.downloadFailed(fr, e);
				return true;
			}
			listener.downloadProgress(fr);
		}
		return true;
	}

	private void download(FileResource fr) throws IOException {
		URLConnection conn = HttpConnectionHelper.openConnection(new URL(fr.getRemoteFile()));
		InputStream in = null;
		OutputStream out = null;
		try {
			in = conn.getInputStream();
			if (fr.getRemoteFileSize() == null && conn.getContentLength() > 0) {
				totalSize += conn.getContentLength();
			}
			fr.getLocalFile().getParentFile().mkdirs();
			out = new FileOutputStream(fr.getLocalFile());
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				downloaded += read;
				progress();
			}
		} finally {
			StreamUtils.close(in);
			StreamUtils.close(out);
		}
	}

	/**
	 * Avisa o listener a cada mudança do percentual de todos os bytes da lista.
	 */
	private void progress() throws DownloadAbortedException {
		int current = totalSize > 0 ? (int) Math.min(100, downloaded * 100 / totalSize) : 0;
		if (current != percent) {
			percent = current;
			if (!listener.downloadProgress(percent, totalSize - downloaded, downloaded, totalSize)) {
				throw new DownloadAbortedException();
			}
		}
		if (Thread.currentThread().isInterrupted()) {
			throw new DownloadAbortedException();
		}
	}
}
