/*
 * Checks how ResourcesManager sorts a manifest's dependencies into core and shared resources and
 * builds a classpath from them. The manager gets the server base URL and a local base folder,
 * initialize takes the manifest, and only after that are createClasspath, getCore and getShared
 * read.
 */
package com.ixrotia.bootstrap.loader.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixrotia.bootstrap.loader.dependencies.DependecyVersionEntity;
import com.ixrotia.bootstrap.loader.dependencies.SystemVersionEntity;

import java.io.File;

import org.junit.jupiter.api.Test;

public class ResourcesManagerTest {

	/**
	 * Digest and size are null because only the coordinates decide the layout checked here.
	 */
	private static DependecyVersionEntity dep(String group, String artifact, String version, String type, String classifier) {
		return new DependecyVersionEntity(group, artifact, version, type, classifier, null, null);
	}

	@Test
	public void coreComesBeforeSharedAndTheLoaderAndInvalidEntriesAreLeftOut() throws Exception {
		SystemVersionEntity sv = new SystemVersionEntity("2.0");
		// Same coordinates differing only by classifier stay two separate shared jars, named
		// artifact-version-classifier.
		sv.addDependencies(dep("org.lib", "lib", "1.0", "jar", "x"));
		sv.addDependencies(dep("org.lib", "lib", "1.0", "jar", "y"));
		sv.addDependencies(dep("com.ixrotia", "core", "2.0", "jar", null));
		// The loader's own artifact is in the manifest but must not reach the classpath.
		sv.addDependencies(dep("com.ixrotia", "base.bootstrap.client.loader", "2.0", "jar", null));
		// A null type makes this entry invalid, and it appears nowhere in the classpath.
		sv.addDependencies(dep("e-publica", "semtipo", "2.0", null, null));
		// The e-publica group is treated like com.ixrotia: a core jar under the version folder,
		// not under shared.
		sv.addDependencies(dep("e-publica", "other", "2.0", "jar", null));
		ResourcesManager rm = new ResourcesManager("http://h/e-client/", new File("base"));
		rm.initialize(sv);

		String s = File.separator;
		// Core jars come first, under the version folder with only the artifact name; shared jars
		// follow under shared, all joined by the platform path separator.
		assertEquals("2.0" + s + "core.jar" + File.pathSeparator + "2.0" + s + "other.jar" + File.pathSeparator + "shared" + s + "lib-1.0-x.jar"
				+ File.pathSeparator + "shared" + s + "lib-1.0-y.jar",
				rm.createClasspath());
		// Three core entries against two core jars on the classpath show that the core list is not
		// filtered the same way as the classpath.
		assertEquals(3, rm.getCore().size());
		// Remote URLs are the base URL plus client-dist/lib/ and the file name, for core and
		// shared alike.
		assertEquals("http://h/e-client/client-dist/lib/core.jar", rm.getCore().get(0).getRemoteFile());
		assertEquals("http://h/e-client/client-dist/lib/lib-1.0-x.jar", rm.getShared().get(0).getRemoteFile());
		assertEquals(new File("base", "shared" + s + "lib-1.0-x.jar"), rm.getShared().get(0).getLocalFile());
	}
}
