/*
 * Stores a SystemVersionEntity as UTF-8 XML through ServiceCodec, in a file named version.xml
 * inside a folder named after the version under a base directory. The path helpers create that
 * folder as a side effect, so even loading creates it. A missing file loads as null. An
 * IOException while saving shows a dialog instead of propagating.
 */
package com.ixrotia.bootstrap.loader.app;

import com.ixrotia.bootstrap.loader.dependencies.ServiceCodec;
import com.ixrotia.bootstrap.loader.dependencies.SystemVersionEntity;
import com.ixrotia.bootstrap.loader.dependencies.TransportCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.swing.JOptionPane;

public class ApplicationStream {

	public static SystemVersionEntity load(File baseDir, String systemVersion) {
		return load(filePath(baseDir, systemVersion));
	}

	public static SystemVersionEntity load(File file) {
		try {
			// A missing file yields null rather than an exception; decoding errors still surface
			// as the RuntimeException thrown by ServiceCodec.
			return load(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Closes the given stream in every case, even when decoding throws, and ignores errors from
	 * close. A root object of another type fails the cast with ClassCastException.
	 */
	public static SystemVersionEntity load(InputStream in) {
		try {
			InputStreamReader isr = new InputStreamReader(in, TransportCommon.CHARSET_COMM);
			return (SystemVersionEntity) ServiceCodec.getInstance().read(isr);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Only IOException is caught here; RuntimeException from the codec or IllegalArgumentException
	 * from the checks still propagates to the caller.
	 */
	public static void save(File baseDir, SystemVersionEntity systemVersion) {
		try {
			save(new FileOutputStream(filePath(baseDir, systemVersion)), systemVersion);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Erro na persistencia do arquivo de versão!");
		}
	}

	private static void save(OutputStream out, SystemVersionEntity systemVersion) throws IOException {
		notNull(systemVersion, "Versão do sistema nao iniciada.");
		OutputStreamWriter osw = new OutputStreamWriter(out, TransportCommon.CHARSET_COMM);
		ServiceCodec.getInstance().write(osw, systemVersion);
		out.flush();
		out.close();
	}

	public static File filePath(File baseDir, SystemVersionEntity systemVersion) {
		return filePath(baseDir, systemVersion.getVersion());
	}

	public static File filePath(File baseDir, String systemVersion) {
		return new File(folderVersion(baseDir, systemVersion), "version.xml");
	}

	/**
	 * A null version is rejected with IllegalArgumentException before any path is built; mkdirs
	 * runs on every call and its result is not checked.
	 */
	public static File folderVersion(File baseDir, String systemVersion) {
		notNull(systemVersion, "Versão do sistema não iniciada.");
		File parent = new File(baseDir, systemVersion);
		parent.mkdirs();
		return parent;
	}

	/**
	 * Resolved against the process working directory, not against any base directory.
	 */
	public static File folderShared() {
		File parent = new File("shared");
		parent.mkdirs();
		return parent;
	}

	private static void notNull(Object value, String message) {
		if (value == null) {
			throw new IllegalArgumentException(message);
		}
	}
}
