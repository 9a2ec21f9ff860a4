package com.ixrotia.bootstrap.loader.utils.jvm;

import com.ixrotia.bootstrap.loader.utils.SystemUtils;

import java.io.File;

/**
 * Dados da JVM que inicia a aplicação.
 */
public class LaunchUtils {

	/**
	 * O executável java da JVM em uso (javaw.exe no Windows).
	 */
	public static String getJVMPath(File appDir, boolean optimum) {
		String java = RunAnywhere.isWindows() ? "javaw.exe" : "java";
		return new File(new File(SystemUtils.getJavaHome(), "bin"), java).getAbsolutePath();
	}

	/**
	 * "1.8" dá 1.8, "17" dá 17.
	 */
	public static float getMajorJavaVersion() {
		return Float.parseFloat(System.getProperty("java.specification.version"));
	}

	/**
	 * A aplicação segue sem o loader, que não espera por ela.
	 */
	public static boolean mustMonitorChildren() {
		return false;
	}
}
