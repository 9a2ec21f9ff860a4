/*
 * Serializes a response object to UTF-8 XML in memory through ServiceCodec. The bytes are then
 * handed to a ServiceResponseServlet along with the content type application/xml, the charset name
 * and the exact byte length. Buffering the whole payload first is what makes the length known
 * before the body is set.
 */
package com.ixrotia.bootstrap.loader.dependencies;

import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class TransportCommon {

	public static final Charset CHARSET_COMM = Charset.forName("UTF-8");

	public static final String ALIAS_PARAM = "pAppAlias"; //$NON-NLS-1$

	public static void response(ServiceResponse servResp, ServiceCodec codec, ServiceResponseServlet response) throws IOException {
		// The cast selects the Object overload; without it the call would resolve to this method
		// and recurse forever.
		response(((Object) servResp), codec, response);
	}

	public static void response(Object servResp, ServiceCodec codec, ServiceResponseServlet response) throws IOException {
		ByteArrayOutputStream baos = response(servResp, codec);
		response(baos, response);
	}

	public static ByteArrayOutputStream response(Object servResp, ServiceCodec codec) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		codec.write(new OutputStreamWriter(baos, CHARSET_COMM), servResp);
		return baos;
	}

	/**
	 * Same as the codec-only version, but uses the given XStream instead of a newly configured
	 * one.
	 */
	public static ByteArrayOutputStream response(Object servResp, ServiceCodec codec, XStream xstream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		codec.write(new OutputStreamWriter(baos, CHARSET_COMM), servResp, xstream);
		return baos;
	}

	public static void response(ByteArrayOutputStream baos, ServiceResponseServlet response) throws IOException {
		response.setContentType("application/xml");
		response.setCharacterEncoding(CHARSET_COMM.name());
		// The length counts encoded bytes, not characters, so multibyte UTF-8 text is measured
		// correctly.
		response.setContentLength(baos.size());
		response.setOutputStream(baos.toByteArray());
	}

	/**
	 * Minimal response abstraction so this class can fill a servlet-like response without
	 * depending on a servlet API.
	 */
	public interface ServiceResponseServlet {
		public void setContentLength(int length);

		public void setContentType(String type);

		public void setCharacterEncoding(String charset);

		public void setOutputStream(byte[] array) throws IOException;
	}

}
