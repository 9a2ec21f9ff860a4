/*
 * Stand-in do servidor de atualização (o servidor real não está neste projeto), no servidor HTTP
 * do próprio JDK, em 127.0.0.1. Serve uma pasta de release:
 *   version.txt       a versão da release
 *   dependencies.txt  uma dependência por linha, groupId:artifactId:version:type[:classifier]
 *   client-dist/lib/  os arquivos das dependências
 * ".../check" responde o manifesto, montado dos arquivos a cada pedido; qualquer outro caminho
 * depois de "-client/" responde o arquivo nesse caminho da pasta, ou 404.
 *
 * Uso: UpdateServer <porta> <pasta> [<versão>]; com a versão, grava antes na pasta uma release
 * com o stand-in da aplicação num jar do núcleo e um jar compartilhado de outro grupo.
 */
package com.ixrotia.bootstrap.stubs;

import com.ixrotia.bootstrap.loader.dependencies.DependecyVersionEntity;
import com.ixrotia.bootstrap.loader.dependencies.ServiceCodec;
import com.ixrotia.bootstrap.loader.dependencies.SystemVersionEntity;
import com.ixrotia.bootstrap.loader.dependencies.TransportCommon;
import com.ixrotia.bootstrap.loader.dependencies.TransportCommon.ServiceResponseServlet;
import com.ixrotia.bootstrap.loader.model.remote.RemoteResourceHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.apache.commons.codec.digest.DigestUtils;

public class UpdateServer implements HttpHandler {

	private final File release;

	public UpdateServer(File release) {
		this.release = release;
	}

	public static void main(String[] args) throws Exception {
		File release = new File(args[1]);
		if (args.length > 2) {
			writeRelease(release, args[2]);
		}
		HttpServer server = start(Integer.parseInt(args[0]), release);
		System.out.println("Servidor de atualização: http://127.0.0.1:" + server.getAddress().getPort() + "/epublica");
	}

	public static HttpServer start(int port, File release) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new UpdateServer(release));
		server.start();
		return server;
	}

	public void handle(final HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			int client = path.indexOf("-client/");
			String relative = client < 0 ? "" : path.substring(client + "-client/".length());
			if (relative.equals("check")) {
				TransportCommon.response(manifest(), ServiceCodec.getInstance(), new ServiceResponseServlet() {
					public void setContentLength(int length) {
					}

					public void setContentType(String type) {
						exchange.getResponseHeaders().set("Content-Type", type);
					}

					public void setCharacterEncoding(String charset) {
						exchange.getResponseHeaders().set("Content-Type", exchange.getResponseHeaders().getFirst("Content-Type") + "; charset=" + charset);
					}

					public void setOutputStream(byte[] array) throws IOException {
						send(exchange, 200, array);
					}
				});
			} else if (client >= 0 && new File(release, relative).isFile()) {
				send(exchange, 200, Files.readAllBytes(new File(release, relative).toPath()));
			} else {
				send(exchange, 404, new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * A release da pasta: a data é a do arquivo mais novo; digest e tamanho, os dos arquivos.
	 */
	SystemVersionEntity manifest() throws IOException {
		SystemVersionEntity sv = new SystemVersionEntity(text("version.txt").trim());
		sv.setLastDeploy(new Date(newest(release)));
		for (String line : text("dependencies.txt").split("\\s+")) {
			if (line.isEmpty()) {
				continue;
			}
			String[] p = line.split(":");
			String classifier = p.length > 4 ? p[4] : null;
			DependecyVersionEntity dv = new DependecyVersionEntity(p[0], p[1], p[2], p[3], classifier, null, null);
			File file = new File(release, RemoteResourceHelper.getRemoteResources(dv).getRemoteReference("", dv));
			if (file.isFile()) {
				InputStream in = new FileInputStream(file);
				dv = new DependecyVersionEntity(p[0], p[1], p[2], p[3], classifier, DigestUtils.md5Hex(in), file.length());
				in.close();
			}
			sv.addDependencies(dv);
		}
		return sv;
	}

	private String text(String name) throws IOException {
		return new String(Files.readAllBytes(new File(release, name).toPath()), "UTF-8");
	}

	private static long newest(File file) {
		long newest = file.lastModified();
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				newest = Math.max(newest, newest(child));
			}
		}
		return newest;
	}

	/**
	 * Grava a release da versão: o stand-in da aplicação no jar do núcleo (com.ixrotia) e um jar
	 * compartilhado de outro grupo.
	 */
	public static void writeRelease(File release, String version) throws IOException {
		File lib = new File(release, "client-dist/lib");
		lib.mkdirs();
		File app = new File(UpdateServer.class.getResource("/com/ixrotia/bootstrap/Launcher.class").getPath());
		writeJar(new File(lib, "epublica-client.jar"), "com/ixrotia/bootstrap/Launcher.class", Files.readAllBytes(app.toPath()));
		writeJar(new File(lib, "stub-shared-1.0.jar"), "stub-shared.txt", "compartilhado".getBytes("UTF-8"));
		write(new File(release, "dependencies.txt"), "com.ixrotia:epublica-client:" + version + ":jar\norg.stub:stub-shared:1.0:jar\n");
		write(new File(release, "version.txt"), version);
	}

	private static void writeJar(File jar, String entry, byte[] content) throws IOException {
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new ZipEntry(entry));
		out.write(content);
		out.close();
	}

	private static void write(File file, String content) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();
	}
}
