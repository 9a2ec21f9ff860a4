package com.ixrotia.bootstrap.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrotia.bootstrap.stubs.UpdateServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * O loader num processo próprio contra o stand-in do servidor de atualização.
 */
public class UpdateRunTest {

	private File release;
	private File home;
	private File app;
	private HttpServer server;
	private String host;

	@BeforeEach
	public void start() throws Exception {
		release = Files.createTempDirectory("release").toFile();
		UpdateServer.writeRelease(release, "1.0.0");
		server = UpdateServer.start(0, release);
		host = "http://127.0.0.1:" + server.getAddress().getPort() + "/epublica";
		home = Files.createTempDirectory("home").toFile();
		app = Files.createTempDirectory("app").toFile();
		config("epublica.jre.params=-Xmx64m");
	}

	@AfterEach
	public void stop() {
		server.stop(0);
	}

	private void config(String line) throws Exception {
		File dir = new File(home, ".epublica/config");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "epublicaConfig.properties"), true);
		out.write((line + "\n").getBytes("UTF-8"));
		out.close();
	}

	static Process loader(File home, File app, File log, String... words) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Duser.home=" + home, LauncherApp.class.getName()));
		cmd.addAll(Arrays.asList(words));
		return new ProcessBuilder(cmd).directory(app).redirectErrorStream(true).redirectOutput(log).start();
	}

	/**
	 * Roda o loader até ele terminar e devolve o que a aplicação gravou.
	 */
	private List<String> run(String... words) throws Exception {
		final File launched = new File(app, "launched.txt");
		launched.delete();
		List<String> all = new ArrayList<String>(Arrays.asList("host=" + host, "alias=demo"));
		all.addAll(Arrays.asList(words));
		File log = File.createTempFile("loader", ".log");
		Process p = loader(home, app, log, all.toArray(new String[0]));
		assertTrue(p.waitFor(120, TimeUnit.SECONDS), "o loader não terminou");
		assertEquals(0, p.exitValue(), new String(Files.readAllBytes(log.toPath()), "UTF-8"));
		return Gui.waitFor(new Callable<List<String>>() {
			public List<String> call() throws Exception {
				List<String> lines = launched.exists() ? Files.readAllLines(launched.toPath()) : null;
				return lines != null && lines.size() == 3 ? lines : null;
			}
		});
	}

	private String md5(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		try {
			return DigestUtils.md5Hex(in);
		} finally {
			in.close();
		}
	}

	@Test
	public void firstStartFetchesTheReleaseAndStartsTheApplication() throws Exception {
		List<String> launched = run("jvm1=-Dstub.flag=sim", "env1=extra");

		assertTrue(new File(app, "1.0.0/version.xml").isFile());
		assertTrue(launched.get(0).contains("-Dstub.flag=sim"), launched.get(0));
		assertEquals("classpath=1.0.0" + File.separator + "epublica-client.jar" + File.pathSeparator + "shared" + File.separator
				+ "stub-shared-1.0.jar", launched.get(1));
		long lastDeploy = new File(release, "version.txt").lastModified();
		assertEquals("args=[epublica.last=" + lastDeploy + ", epublica.version=1.0.0, epublica.dir=" + app.getPath() + ", epublica.url="
				+ host + ", epublica.alias=demo, extra]", launched.get(2));
		assertEquals("1.0.0", LauncherAppTest.saved(home).getProperty("epublica.version"));
	}

	@Test
	public void theDefaultJvmOptionsStartTheApplicationOnThisJvm() throws Exception {
		new File(home, ".epublica/config/epublicaConfig.properties").delete();
		config("epublica.alias=demo");

		List<String> launched = run("org.slf4j.simpleLogger.defaultLogLevel=debug");
		assertTrue(launched.get(0).contains("-Xmx768m"), launched.get(0));
	}

	@Test
	public void secondStartFetchesNothing() throws Exception {
		run();
		File core = new File(app, "1.0.0/epublica-client.jar");
		File shared = new File(app, "shared/stub-shared-1.0.jar");
		core.setLastModified(1000);
		shared.setLastModified(1000);

		run();
		assertEquals(1000, core.lastModified());
		assertEquals(1000, shared.lastModified());
	}

	@Test
	public void aChangedCoreJarAndAWrongSizedSharedJarAreFetchedAgain() throws Exception {
		run();
		File core = new File(app, "1.0.0/epublica-client.jar");
		File shared = new File(app, "shared/stub-shared-1.0.jar");
		FileOutputStream out = new FileOutputStream(core, true);
		out.write(1);
		out.close();
		RandomAccessFile truncate = new RandomAccessFile(shared, "rw");
		truncate.setLength(10);
		truncate.close();

		run();
		assertEquals(md5(new File(release, "client-dist/lib/epublica-client.jar")), md5(core));
		assertEquals(md5(new File(release, "client-dist/lib/stub-shared-1.0.jar")), md5(shared));
	}

	@Test
	public void aNewReleaseGoesToItsFolderAndOldFoldersAreRemoved() throws Exception {
		run();
		UpdateServer.writeRelease(release, "1.1.0");
		config("epublica.versoes.permanecer=1");

		List<String> launched = run();
		assertTrue(new File(app, "1.1.0/epublica-client.jar").isFile());
		assertFalse(new File(app, "1.0.0").exists());
		assertTrue(launched.get(1).startsWith("classpath=1.1.0"), launched.get(1));
	}

	@Test
	public void theConfiguredProxyFetchesTheRelease() throws Exception {
		config("epublica.proxy.host=127.0.0.1");
		config("epublica.proxy.port=" + server.getAddress().getPort());
		host = "http://update.invalid/epublica";

		run();
		assertTrue(new File(app, "shared/stub-shared-1.0.jar").isFile());
	}

	@Test
	public void aGivenProxyFetchesTheReleaseAndIsHandedToTheApplication() throws Exception {
		String port = String.valueOf(server.getAddress().getPort());
		host = "http://update.invalid/epublica";

		List<String> launched = run("http.proxyHost=127.0.0.1", "http.proxyPort=" + port);
		assertTrue(launched.get(0).contains("-Dhttp.proxyHost=127.0.0.1, -Dhttp.proxyPort=" + port), launched.get(0));
	}

	@Test
	public void withDownloadDelayASecondLoaderAtOnceEndsTheFirstInRunning() throws Exception {
		final File logA = File.createTempFile("loaderA", ".log");
		long started = System.currentTimeMillis();
		Process a = loader(home, app, logA, "host=" + host, "alias=demo", "downloadDelay=1");
		try {
			Gui.waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return new String(Files.readAllBytes(logA.toPath()), "UTF-8").contains("Aguardando 1 minuto(s) para atualizar...");
				}
			});
			run("downloadDelay=1");
			assertTrue(System.currentTimeMillis() - started >= 60000);
			String logged = new String(Files.readAllBytes(logA.toPath()), "UTF-8");
			assertTrue(logged.contains("ERROR com.ixrotia.bootstrap.loader.manager.LogManager - Outra atualização do sistema está em andamento."), logged);
			assertTrue(a.isAlive());
		} finally {
			a.destroy();
		}
	}
}
