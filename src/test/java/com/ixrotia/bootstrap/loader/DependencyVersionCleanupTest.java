package com.ixrotia.bootstrap.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixrotia.bootstrap.loader.dependencies.ConfigFile;
import com.ixrotia.bootstrap.loader.dependencies.ConfigFileProp;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

public class DependencyVersionCleanupTest {

	@Test
	public void foldersBeyondTheLimitGoButNeverTheCurrentOne() throws Exception {
		File base = Files.createTempDirectory("app").toFile();
		for (String dir : new String[] { "1.0", "1.1", "2.0", "3.0", "shared" }) {
			new File(base, dir + "/lib").mkdirs();
			new File(base, dir + "/lib/a.jar").createNewFile();
		}
		ConfigFile.setProperty(ConfigFileProp.EPUBLICA_MAX_VERSION, "2");

		new DependencyVersionCleanup(base, "1.1").cleanup();
		assertEquals(new TreeSet<String>(Arrays.asList("1.1", "2.0", "3.0", "shared")), new TreeSet<String>(Arrays.asList(base.list())));
	}

	@Test
	public void versionsAreOrderedByTheNumbersOfTheirParts() throws Exception {
		File base = Files.createTempDirectory("app").toFile();
		for (String dir : new String[] { "1.9.0", "1.10.0", "1.11.0" }) {
			new File(base, dir).mkdirs();
		}
		ConfigFile.setProperty(ConfigFileProp.EPUBLICA_MAX_VERSION, "2");

		new DependencyVersionCleanup(base, "1.11.0").cleanup();
		assertEquals(new TreeSet<String>(Arrays.asList("1.10.0", "1.11.0")), new TreeSet<String>(Arrays.asList(base.list())));
	}
}
