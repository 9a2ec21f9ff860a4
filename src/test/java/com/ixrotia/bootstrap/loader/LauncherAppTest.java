package com.ixrotia.bootstrap.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrotia.bootstrap.loader.dependencies.PAlgorithmCrypt;
import com.ixrotia.bootstrap.loader.gui.AbortView;
import com.ixrotia.bootstrap.loader.gui.ConfigView;
import com.ixrotia.bootstrap.loader.gui.ErrorView;
import com.ixrotia.bootstrap.loader.gui.LogView;
import com.ixrotia.bootstrap.loader.gui.SystemView;
import com.ixrotia.bootstrap.stubs.UpdateServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * O loader no próprio processo, com as suas janelas, nos caminhos que não terminam a JVM.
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
		for (String key : System.getProperty("app.init", "").split("\\|")) {
			if (!key.isEmpty()) {
				System.clearProperty(key);
			}
		}
	}

	static Properties saved(File home) throws Exception {
		Properties saved = new Properties();
		FileInputStream in = new FileInputStream(new File(home, ".epublica/config/epublicaConfig.properties"));
		saved.load(in);
		in.close();
		return saved;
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
		Properties saved = saved(home);
		assertEquals("demo", saved.getProperty("epublica.alias"));
		assertEquals(url, saved.getProperty("epublica.host"));
		assertNotEquals("segredo", saved.getProperty("epublica.proxy.pass"));
		assertEquals("segredo", PAlgorithmCrypt.decryptAES(saved.getProperty("epublica.proxy.pass")));
	}

	private File config(String... lines) throws Exception {
		File dir = new File(home, ".epublica/config");
		dir.mkdirs();
		Properties config = new Properties();
		for (String line : lines) {
			config.setProperty(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		}
		File file = new File(dir, "epublicaConfig.properties");
		FileOutputStream out = new FileOutputStream(file);
		config.store(out, null);
		out.close();
		return file;
	}

	private ConfigView configShown(String url) throws Exception {
		config("epublica.host=" + url, "epublica.alias=demo");
		LauncherApp.main(new String[] { "showConfig=true" });
		return Gui.window(ConfigView.class);
	}

	private static String text(Container c) {
		return Gui.find(c, JTextArea.class).get(0).getText();
	}

	@Test
	public void aHostWhereNothingListensShowsRefused() throws Exception {
		config();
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
		config();
		String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/epublica";
		try {
			LauncherApp.main(new String[] { "host=" + host, "alias=demo" });
			errorShown("Arquivo não encontrado no servidor: " + host + "-client/client-dist/lib/stub-shared-1.0.jar.");
			assertFalse(new File(System.getProperty("user.dir"), "launched.txt").exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void showConfigOpensTheDialogFromTheFileAndCancelRunsWithThoseValues() throws Exception {
		String url = closedUrl();
		ConfigView view = configShown(url);
		assertEquals(url, view.getUrl());
		assertEquals("demo", view.getAlias());
		List<String> fields = new ArrayList<String>();
		for (JTextField f : Gui.find(view, JTextField.class)) {
			fields.add(f.getText());
		}
		assertTrue(fields.contains(new File(home, ".epublica/config/epublicaConfig.properties").getAbsolutePath()), fields.toString());

		Gui.click(view, "Cancelar");
		errorShown("Não foi possível conectar ao servidor " + url + ".");
		Properties saved = saved(home);
		assertEquals(url, saved.getProperty("epublica.host"));
		assertEquals("demo", saved.getProperty("epublica.alias"));
	}

	@Test
	public void theProxyTestListsTheProxiesAndTheResponseCodeWithTheAuthenticator() throws Exception {
		File release = Files.createTempDirectory("release").toFile();
		HttpServer server = UpdateServer.start(0, release);
		// o stand-in como proxy que pede usuário e senha
		server.createContext("/segura", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				boolean auth = ("Basic " + PAlgorithmCrypt.stringCrypt64("u:p")).equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"));
				exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
				exchange.sendResponseHeaders(auth ? 200 : 407, -1);
				exchange.close();
			}
		});
		final ConfigView view = configShown(closedUrl());
		final String port = String.valueOf(server.getAddress().getPort());
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					view.setUrl("http://update.invalid/segura");
					view.setProxyHost("127.0.0.1");
					view.setProxyPort(port);
					view.setProxyUser("u");
					view.setProxyPass("p");
				}
			});
			Gui.click(view, "Testar proxy");
			JDialog test = Gui.window(JDialog.class, "Teste do proxy");
			String shown = text(test);
			assertTrue(shown.contains("Checando a URL: http://update.invalid/segura"), shown);
			assertTrue(shown.contains("DIRECT"), shown);
			assertTrue(shown.contains("127.0.0.1:" + port), shown);
			assertTrue(shown.contains("ResponseCode: 200"), shown);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aProxyPortThatIsNotANumberIsReported() throws Exception {
		config();
		LauncherApp.main(new String[] { "host=" + closedUrl(), "alias=demo", "http.proxyHost=127.0.0.1", "http.proxyPort=abc" });
		errorShown("A configuração da porta não é um número válido.");
	}

	@Test
	public void showLogHoldsWhatWasLoggedBeforeAndAfter() throws Exception {
		config();
		final String url = closedUrl();
		LauncherApp.main(new String[] { "showLog=true", "host=" + url, "alias=demo" });
		final LogView log = Gui.window(LogView.class);
		Gui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String shown = text(log);
				return shown.contains("------------------ VM Info") && shown.contains("Acessando " + url + "-client/check")
						&& shown.contains("Não foi possível conectar ao servidor " + url + ".");
			}
		});
	}

	/**
	 * Processo do teste do cancelamento: fechar a janela abre o diálogo, cujo botão padrão só o
	 * fecha; o OK depois do "Fechar" encerra o loader com 0. Qualquer outro fim sai com 1.
	 */
	public static void main(String[] args) {
		try {
			LauncherApp.main(args);
			final SystemView frame = Gui.window(SystemView.class);
			errorShown("Arquivo de configuração é inexistente.");
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
				}
			});
			final AbortView abort = Gui.window(AbortView.class);
			assertEquals("Cancelar", abort.getRootPane().getDefaultButton().getText());
			Gui.click(abort, "Cancelar");
			Gui.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !abort.isShowing() && frame.isShowing();
				}
			});
			Gui.click(frame, "Fechar");
			Gui.click(Gui.window(AbortView.class), "OK");
			Thread.sleep(20000);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		System.exit(1);
	}

	@Test
	public void theAbortDialogCancelsByDefaultAndEndsTheLoaderOnOk() throws Exception {
		File log = File.createTempFile("abort", ".log");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + home, LauncherAppTest.class.getName()).directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).redirectOutput(log).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue(), new String(Files.readAllBytes(log.toPath()), "UTF-8"));
	}
}
