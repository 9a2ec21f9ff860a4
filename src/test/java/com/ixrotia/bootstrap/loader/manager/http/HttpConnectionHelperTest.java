package com.ixrotia.bootstrap.loader.manager.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.ixrotia.bootstrap.loader.dependencies.ConfigFile;
import com.ixrotia.bootstrap.loader.dependencies.ConfigFileProp;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.junit.jupiter.api.Test;

public class HttpConnectionHelperTest {

	/**
	 * Answers every request with 200; a length of -1 tells the server no body follows.
	 */
	private static final HttpHandler OK = new HttpHandler() {
		public void handle(HttpExchange exchange) throws IOException {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		}
	};

	@Test
	public void theProxyCredentialsGoToNoServerThatAsksForThem() throws Exception {
		// User and password match exactly what the server accepts, so any answer other than 401
		// would mean they were offered to it.
		ConfigFile.setProperty(ConfigFileProp.EPUBLICA_PROXY_USER, "u");
		ConfigFile.setPropertyCrypt(ConfigFileProp.EPUBLICA_PROXY_PASS, "p");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", OK).setAuthenticator(new BasicAuthenticator("servidor") {
			public boolean checkCredentials(String user, String pass) {
				return user.equals("u") && pass.equals("p");
			}
		});
		server.start();
		try {
			URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			// 401 shows no accepted credentials arrived with the request.
			assertEquals(401, ((HttpURLConnection) HttpConnectionHelper.openConnection(url)).getResponseCode());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aCertificateTheJvmDoesNotTrustIsRefused() throws Exception {
		File keystore = new File(Files.createTempDirectory("tls").toFile(), "servidor.p12");
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-keyalg", "RSA",
				"-alias", "servidor", "-dname", "CN=127.0.0.1", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "senha1",
				"-keypass", "senha1").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(keystore);
		store.load(in, "senha1".toCharArray());
		in.close();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "senha1".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// Only key managers are supplied, so the server presents the new certificate, which no
		// default trust store holds.
		tls.init(keys.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", OK);
		server.start();
		try {
			URLConnection conn = HttpConnectionHelper.openConnection(new URL("https://127.0.0.1:" + server.getAddress().getPort() + "/"), null, null);
			// The handshake runs when the stream is first requested, so the refusal surfaces here;
			// any other exception fails the test, and a successful read reaches fail.
			conn.getInputStream();
			fail("certificado aceito");
		} catch (SSLHandshakeException e) {
			// recusado
		} finally {
			server.stop(0);
		}
	}
}
