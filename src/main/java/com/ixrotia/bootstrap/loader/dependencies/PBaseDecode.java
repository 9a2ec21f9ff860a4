/*
 * Base64 helpers over commons-codec. Encoding returns the Base64 bytes as UTF-8 text on a single
 * line with no chunking. Decoding turns the text back into raw bytes, and the string variants also
 * convert the payload as UTF-8.
 */
package com.ixrotia.bootstrap.loader.dependencies;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;

public final class PBaseDecode {

	public static final Charset CHARSET = Charset.forName("UTF-8");

	public static String encodeBase64(ByteArrayOutputStream value) {
		return encodeBase64(value.toByteArray());
	}

	public static String encodeBase64(String value) {
		return encodeBase64(value.getBytes(CHARSET));
	}

	public static String encodeBase64(byte[] value) {
		byte[] encoded = Base64.encodeBase64(value);
		return new String(encoded, CHARSET);
	}

	public static byte[] decodeBase64(String value) {
		return Base64.decodeBase64(value.getBytes(CHARSET));
	}

	public static String decodeBase64Str(String value) {
		return new String(decodeBase64(value), CHARSET);
	}
}
