/*
 * Stand-in da aplicação que o loader inicia (a aplicação real não está neste projeto).
 * Grava na pasta de trabalho, em launched.txt, as opções da JVM, o classpath e os argumentos
 * que recebeu, uma linha cada, e termina.
 */
package com.ixrotia.bootstrap;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.util.Arrays;

public class Launcher {

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream("launched.txt"), true, "UTF-8");
		out.println("jvm=" + ManagementFactory.getRuntimeMXBean().getInputArguments());
		out.println("classpath=" + System.getProperty("java.class.path"));
		out.println("args=" + Arrays.asList(args));
		out.close();
	}
}
