/*
 * Checks that HttpConnectionError.translate picks a Portuguese message by exception type, taking
 * the detail from the exception's message or from the request URL.
 */
package com.ixrotia.bootstrap.loader.manager.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.junit.jupiter.api.Test;

public class HttpConnectionErrorTest {

	@Test
	public void exceptionsAreTranslatedByType() {
		String url = "http://h/e";
		assertEquals("Servidor desconhecido: h.", HttpConnectionError.translate(new UnknownHostException("h"), url));
		assertEquals("Não foi possível conectar ao servidor http://h/e.", HttpConnectionError.translate(new ConnectException("x"), url));
		// A timeout gets the same message as a refused connection, naming the request URL rather
		// than the exception text.
		assertEquals("Não foi possível conectar ao servidor http://h/e.", HttpConnectionError.translate(new SocketTimeoutException("x"), url));
		// Here the exception message, not the url argument, is reported as the missing file.
		assertEquals("Arquivo não encontrado no servidor: http://h/a.jar.", HttpConnectionError.translate(new FileNotFoundException("http://h/a.jar"), url));
		assertEquals("reset", HttpConnectionError.translate(new SocketException("reset"), url));
		// A SocketException passes its own message through, while a plain IOException has no
		// translation, so null means nothing matched.
		assertNull(HttpConnectionError.translate(new IOException("x"), url));
	}
}
