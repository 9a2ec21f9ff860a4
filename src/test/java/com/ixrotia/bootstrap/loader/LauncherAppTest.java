package com.ixrotia.bootstrap.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrotia.bootstrap.loader.dependencies.PAlgorithmCrypt;
import com.ixrotia.bootstrap.loader.gui.ConfigView;
import com.ixrotia.bootstrap.loader.gui.ErrorView;
import com.ixrotia.bootstrap.loader.gui.SystemView;
import com.ixrotia.bootstrap.stubs.UpdateServer;
import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * O loader no próprio processo, nos caminhos que terminam na camada de erro.
 */
public class LauncherAppTest {

	private File home;

	@BeforeEach
	public void dirs() throws Exception {
		home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		System.setProperty("user.dir", Files.createTempDirectory("app").toFile().getPath());
	}

	@AfterEach
	public void close() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		System.clearProperty("host");
		System.clearProperty("alias");
	}

	static String closedUrl() throws Exception {
		ServerSocket s = new ServerSocket(0);
		s.close();
		return "http://127.0.0.1:" + s.getLocalPort() + "/epublica";
	}

	static String errorShown(final String expected) throws Exception {
		final SystemView frame = Gui.window(SystemView.class);
		return Gui.waitFor(new Callable<String>() {
			public String call() {
				ErrorView ev = Gui.find(frame.getContentPane(), ErrorView.class).get(0);
				String text = Gui.find(ev, JTextArea.class).get(0).getText();
				return ev.isVisible() && text.equals(expected) ? text : null;
			}
		});
	}

	@Test
	public void helpListsTheCommands() {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			LauncherApp.main(new String[] { "help" });
		} finally {
			System.setErr(err);
		}
		for (String cmd : new String[] { "showLog", "showConfig", "downloadDelay", "host", "alias" }) {
			assertTrue(out.toString().contains(" " + cmd + " - "), cmd);
		}
	}

	@Test
	public void withoutConfigTheDialogWritesItAndTheLoaderRunsAgain() throws Exception {
		LauncherApp.main(new String[0]);
		SystemView frame = Gui.window(SystemView.class);
		errorShown("Arquivo de configuração é inexistente.");

		Gui.click(frame, "Configurar");
		final ConfigView config = Gui.window(ConfigView.class);
		final String url = closedUrl();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				config.setAlias("demo");
				config.setUrl(url);
				config.setProxyPass("segredo");
			}
		});
		Gui.click(config, "OK");

		errorShown("Não foi possível conectar ao servidor " + url + ".");
		Properties saved = new Properties();
		FileInputStream in = new FileInputStream(new File(home, ".epublica/config/epublicaConfig.properties"));
		saved.load(in);
		in.close();
		assertEquals("demo", saved.getProperty("epublica.alias"));
		assertEquals(url, saved.getProperty("epublica.host"));
		assertNotEquals("segredo", saved.getProperty("epublica.proxy.pass"));
		assertEquals("segredo", PAlgorithmCrypt.decryptAES(saved.getProperty("epublica.proxy.pass")));
	}

	private void emptyConfig() throws Exception {
		File dir = new File(home, ".epublica/config");
		dir.mkdirs();
		new FileOutputStream(new File(dir, "epublicaConfig.properties")).close();
	}

	@Test
	public void aHostWhereNothingListensShowsRefused() throws Exception {
		emptyConfig();
		String url = closedUrl();

		LauncherApp.main(new String[] { "host=" + url, "alias=demo" });
		errorShown("Não foi possível conectar ao servidor " + url + ".");
	}

	@Test
	public void aJarTheServerLacksShowsNotFoundAndNothingStarts() throws Exception {
		File release = Files.createTempDirectory("release").toFile();
		UpdateServer.writeRelease(release, "1.0.0");
		new File(release, "client-dist/lib/stub-shared-1.0.jar").delete();
		HttpServer server = UpdateServer.start(0, release);
		emptyConfig();
		String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/epublica";
		try {
			LauncherApp.main(new String[] { "host=" + host, "alias=demo" });
			errorShown("Arquivo não encontrado no servidor: " + host + "-client/client-dist/lib/stub-shared-1.0.jar.");
			assertFalse(new File(System.getProperty("user.dir"), "launched.txt").exists());
		} finally {
			server.stop(0);
		}
	}
}
