/*
 * Keeps only a configured number of version folders under a base directory and deletes the older
 * ones recursively. The constructor takes the limit from ConfigFile, falling back to 4 when the
 * setting is not numeric. cleanup picks subfolders whose names start with a digit and orders them
 * newest first by their dot-separated parts. It then deletes every folder past the limit, except
 * the one named like the running version. Deletion and folder detection are protected, so a
 * subclass can replace them.
 */
package com.ixrotia.bootstrap.loader;

import com.ixrotia.bootstrap.loader.dependencies.ConfigFile;
import com.ixrotia.bootstrap.loader.dependencies.ConfigFileProp;
import com.ixrotia.bootstrap.loader.utils.StringUtils;
import com.ixrotia.bootstrap.loader.manager.helper.LogManagerHelper;

import java.io.File;
import java.io.FileFilter;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DependencyVersionCleanup {

	private File	path;
	private String	version;
	/**
	 * Number of newest version folders kept; 4 unless the config supplies a numeric value.
	 */
	private int		maxVersion	= 4;

	public DependencyVersionCleanup(File path, String version) {
		this.path = path;
		this.version = version;
		// Reads the shared ConfigFile properties, so only values loaded before this constructor
		// runs take effect.
		String versions = ConfigFile.getProperty(ConfigFileProp.EPUBLICA_MAX_VERSION);
		if (StringUtils.isNumeric(versions)) {
			this.maxVersion = Integer.parseInt(versions);
		}
	}

	public void cleanup() {
		if (path != null && path.exists()) {
			File[] aFiles = path.listFiles(new FileFilter() {

				public boolean accept(File pathname) {
					return pathname.isDirectory() && isVersionDir(pathname);
				}
			});
			// Nothing is sorted or deleted until the folder count exceeds the limit; with a limit
			// of 4, five folders leave exactly one candidate.
			if (aFiles.length > maxVersion) {
				List<File> files = Arrays.asList(aFiles);
				// newest versions first, by descending name; numeric parts compare as numbers
				Collections.sort(files, new Comparator<File>() {

					public int compare(File o1, File o2) {
						String[] v1 = o1.getName().split("\\."), v2 = o2.getName().split("\\.");
						for (int i = 0; i < Math.min(v1.length, v2.length); i++) {
							// Parts are compared in reverse so newer sorts first. For "1.10.0"
							// against "1.9.3", 10 beats 9 as numbers, putting 1.10.0 first, where
							// a plain string compare would favour "9". Parts that are not both
							// numeric fall back to reversed string order.
							int c = StringUtils.isNumeric(v1[i]) && StringUtils.isNumeric(v2[i]) ? new BigInteger(v2[i]).compareTo(new BigInteger(v1[i])) : v2[i].compareTo(v1[i]);
							if (c != 0)
								return c;
						}
						// When one name is a prefix of the other, the longer one sorts first, so
						// "2.1.1" comes before "2.1".
						return v2.length - v1.length;
					}
				});
				// Indexes from the limit on are the oldest; with a limit of 4 and six folders,
				// indexes 4 and 5 are handled.
				for (int i = maxVersion; i < files.size(); i++) {
					File versionDir = files.get(i);
					String name = versionDir.getName();
					// The running version is never removed, even if it falls past the limit, so
					// more folders than the limit can remain.
					if (name.equals(version)) {
						LogManagerHelper.log.info("Versão corrente não será excluída", name);
					} else {
						LogManagerHelper.log.info("Excluindo versão ", name);
						deleteVersion(versionDir);
					}
				}
			}
		}
	}

	/**
	 * Depth-first removal: each folder's contents go before the folder itself, because File.delete
	 * does not remove a non-empty directory. The boolean results of delete are ignored.
	 */
	protected void deleteAll(File root) {
		if (root == null) {
			return;
		}
		File[] files = root.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				deleteAll(file);
			}
			file.delete();
		}
		root.delete();
	}

	protected void deleteVersion(File versionDir) {
		deleteAll(versionDir);
	}

	/**
	 * Only the first character is checked, so any name starting with a digit counts as a version
	 * folder.
	 */
	protected boolean isVersionDir(File versionDir) {
		char firstChar = versionDir.getName().charAt(0);
		return (firstChar >= '0' && firstChar <= '9');
	}
}
