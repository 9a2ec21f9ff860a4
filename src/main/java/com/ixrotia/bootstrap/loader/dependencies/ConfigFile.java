/*
 * Holds the loader's settings in one static Properties map shared by the whole process. The map is
 * read from and written to epublicaConfig.properties under .epublica/config in the user's home
 * directory. Entries are keyed by ConfigFileProp; setters trim values and a null value removes the
 * key. The Crypt variants store values as Base64 AES text through PAlgorithmCrypt and fall back to
 * plain text when that fails.
 */
package com.ixrotia.bootstrap.loader.dependencies;

import com.ixrotia.bootstrap.loader.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfigFile {

	private static Properties	config	= new Properties();

	/**
	 * A missing file throws only when error is true; otherwise the current values stay as they
	 * are. Loading adds to the existing entries without clearing them first.
	 */
	public static void loadConfigProperties(boolean error) throws IOException {
		File filePath = getConfigFileReference();
		FileInputStream in = null;
		try {
			in = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
		}
		if (in != null) {
			try {
				config.load(in);
			} finally {
				in.close();
			}
		} else if (error) {
			throw new IOException("Arquivo de configuração é inexistente.");
		}
	}

	public static String getProperty(ConfigFileProp prop) {
		return config.getProperty(prop.getChave());
	}

	public static String getProperty(ConfigFileProp prop, String defaultValue) {
		String value = config.getProperty(prop.getChave());
		// Blank values count as missing and kept values are trimmed: "  " returns the default, " x
		// " returns "x".
		return (value == null || "".equals(value = value.trim()) ? defaultValue : value);
	}

	public static void setProperty(ConfigFileProp prop, String value) {
		if (value == null) {
			config.remove(prop.getChave());
			return;
		}
		config.setProperty(prop.getChave(), value.trim());
	}

	/**
	 * Blank input is stored unencrypted, and null removes the key. If encryption fails, the plain
	 * value is stored, so the file can hold both forms.
	 */
	public static void setPropertyCrypt(ConfigFileProp prop, String value) {
		if (StringUtils.isBlank(value)) {
			setProperty(prop, value);
		} else {
			try {
				setProperty(prop, PAlgorithmCrypt.cryptAES(value));
			} catch (Exception e) {
				setProperty(prop, value);
			}
		}
	}

	/**
	 * A value that cannot be decrypted is returned as stored, which lets plain-text entries read
	 * back unchanged.
	 */
	public static String getPropertyCrypt(ConfigFileProp prop) {
		String property = getProperty(prop);
		if (StringUtils.isNotBlank(property)) {
			try {
				return PAlgorithmCrypt.decryptAES(property);
			} catch (Exception e) {
				return property;
			}
		}
		return property;
	}

	/**
	 * Writes the default only when the key is missing or blank; a null default removes the key
	 * instead.
	 */
	public static void initProperty(ConfigFileProp prop, String defaultValue) {
		String value = getProperty(prop);
		if (value == null || "".equals(value.trim())) {
			setProperty(prop, defaultValue);
		}
	}

	public static void saveConfig() throws IOException {
		saveConfig(config);
	}

	private static void saveConfig(Properties properties) throws IOException {
		// Overwrites the file with every entry in memory; getConfigFileReference creates the
		// directory beforehand.
		FileOutputStream out = new FileOutputStream(getConfigFileReference());
		try {
			properties.store(out, "Configurações do sistema e-pública.");
		} finally {
			out.close();
		}
	}

	public static File getConfigFileReference() {
		File parent = new File(getPathDir());
		parent.mkdirs();
		return new File(parent, getPathFile());
	}

	private static String getPathFile() {
		return "epublicaConfig.properties";
	}

	private static String getPathDir() {
		return new StringBuilder(System.getProperty("user.home")).append(File.separator).append(".epublica").append(File.separator).append("config").append(File.separator).toString();
	}
}
