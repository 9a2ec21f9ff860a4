/*
 * Checks FileResource's two validity tests on real temp files: isValid compares the file's content
 * with an expected MD5 digest, and isValidSize compares its length with an expected byte count.
 */
package com.ixrotia.bootstrap.loader.model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

public class FileResourceTest {

	/**
	 * The first assertion below expects this digest to match a file holding abc.
	 */
	private static final String MD5_ABC = "900150983cd24fb0d6963f7d28e17f72";

	/**
	 * Each call makes its own temp folder, so every file can be named a.jar without clashing.
	 */
	private File file(String content) throws Exception {
		File f = new File(Files.createTempDirectory("fr").toFile(), "a.jar");
		FileOutputStream out = new FileOutputStream(f);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return f;
	}

	@Test
	public void validityByDigest() throws Exception {
		assertTrue(new FileResource("u", MD5_ABC, file("abc"), "a", null).isValid());
		assertFalse(new FileResource("u", MD5_ABC, file("abd"), "a", null).isValid());
		// A missing file fails the digest check.
		assertFalse(new FileResource("u", MD5_ABC, new File("nada/a.jar"), "a", null).isValid());
		// With no expected digest, isValid returns true even when the file does not exist.
		assertTrue(new FileResource("u", null, new File("nada/a.jar"), "a", null).isValid());
	}

	@Test
	public void validityBySize() throws Exception {
		assertTrue(new FileResource("u", null, file("abc"), "a", 3L).isValidSize());
		// abcd is four bytes against three expected.
		assertFalse(new FileResource("u", null, file("abcd"), "a", 3L).isValidSize());
		assertFalse(new FileResource("u", null, new File("nada/a.jar"), "a", 3L).isValidSize());
		// Unlike the digest case, a null expected size makes isValidSize false.
		assertFalse(new FileResource("u", null, file("abc"), "a", null).isValidSize());
	}
}
