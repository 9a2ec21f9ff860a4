/*
 * Round-trips a version manifest through ApplicationStream: save writes it as version.xml under a
 * folder named after the version inside the base folder, load reads it back by version, and a
 * version never saved loads as null.
 */
package com.ixrotia.bootstrap.loader.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrotia.bootstrap.loader.dependencies.DependecyVersionEntity;
import com.ixrotia.bootstrap.loader.dependencies.SystemVersionEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.jupiter.api.Test;

public class ApplicationStreamTest {

	@Test
	public void theManifestIsSavedAndReadBackWithItsDates() throws Exception {
		File base = Files.createTempDirectory("app").toFile();
		SystemVersionEntity sv = new SystemVersionEntity("2.40.1");
		// The trailing 123 milliseconds mean the check below passes only if the XML holds the raw
		// epoch-millisecond number, not a rounded or formatted date.
		sv.setLastDeploy(new Date(1700000000123L));
		sv.addDependencies(new DependecyVersionEntity("org.stub", "lib", "1.0", "jar", "x", "0a1b", 42L));

		ApplicationStream.save(base, sv);
		File saved = new File(base, "2.40.1/version.xml");
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains(">1700000000123<"));

		SystemVersionEntity read = ApplicationStream.load(base, "2.40.1");
		assertEquals("2.40.1", read.getVersion());
		assertEquals(new Date(1700000000123L), read.getLastDeploy());
		DependecyVersionEntity dv = read.getDependencies().get(0);
		// All seven fields are joined into one string, so a single assertion compares the whole
		// dependency, digest and size included.
		assertEquals("org.stub:lib:1.0:jar:x:0a1b:42", dv.getGroupId() + ":" + dv.getArtifactId() + ":" + dv.getVersion() + ":"
				+ dv.getType() + ":" + dv.getClassifier() + ":" + dv.getDigest() + ":" + dv.getSize());
		// The fresh temp folder holds nothing under 9.9, so load returns null instead of throwing.
		assertNull(ApplicationStream.load(base, "9.9"));
	}
}
