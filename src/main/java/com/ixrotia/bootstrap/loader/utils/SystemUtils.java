/*
 * Reads settings by name, checking environment variables first and falling back to JVM system
 * properties. setSystemValue turns "key=value" arguments into system properties and records their
 * keys in the app.init property, joined by "|". getArgsJVM and getArgsEnv later scan that list for
 * keys starting with "jvm" or "env" and return their values, so they only see arguments after
 * setSystemValue has run.
 */
package com.ixrotia.bootstrap.loader.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Encapsula acesso as propriedades da JVM.
 * 
 */
public class SystemUtils
{
	/**
	 * Holds the key list written by the last setSystemValue call; getArgsJVM and getArgsEnv read
	 * values back through it.
	 */
	private static final String APP_PARAMS = "app.init";
	private static final String APP_SEPARATOR = "|";
	private static final String APP_JVM = "jvm";
	private static final String APP_ENV = "env";
	
	/**
	 * These key fields are not final, so reassigning one changes which name the matching getter
	 * reads.
	 */
	public static String CMD_LOG = "showLog";
	public static String CMD_CONFIG = "showConfig";
	public static String CMD_DELAY = "downloadDelay";
	public static String CMD_HOST = "host";
	public static String CMD_ALIAS = "alias";
	public static String CMD_HELP = "help";

	/**
	 * @return the oSName
	 */
	public static String getOSName()
	{
		return getValue("os.name");
	}

	/**
	 * @return the oSArch
	 */
	public static String getOSArch()
	{
		return getValue("os.arch");
	}

	/**
	 * @return the oSVersion
	 */
	public static String getOSVersion()
	{
		return getValue("os.version");
	}

	/**
	 * @return the javaVersion
	 */
	public static String getJavaVersion()
	{
		return getValue("java.version");
	}

	/**
	 * @return the javaHome
	 */
	public static String getJavaHome()
	{
		return getValue("java.home");
	}

	/**
	 * @return the userName
	 */
	public static String getUserName()
	{
		return getValue("user.name");
	}

	/**
	 * @return the userHome
	 */
	public static String getUserHome()
	{
		return getValue("user.home");
	}

	/**
	 * @return the userDir
	 */
	public static String getUserDir()
	{
		return getValue("user.dir");
	}
	
	/** 
	 * @return the http.proxyHost
	 */
	public static String getProxyHost()
	{
		return getValue("http.proxyHost");
	}

	/**
	 * @return the http.proxyPort
	 */
	public static String getProxyPort()
	{
		return getValue("http.proxyPort");
	}

	/**
	 * @return the line.separator
	 */
	public static String getLineSeparator()
	{
		return getValue("line.separator");
	}

	/**
	 * @return the file.separator
	 */
	public static String getFileSeparator()
	{
		return getValue("file.separator");
	}
	
	/**
	 * @return the showLog
	 */
	public static boolean getShowLog()
	{
		// Boolean.valueOf gives true only for "true" in any case; a missing value or any other
		// text gives false.
		return Boolean.valueOf(getValue(CMD_LOG));
	}
	
	/**
	 * @return the showConfig
	 */
	public static boolean getShowConfig()
	{
		return Boolean.valueOf((getValue(CMD_CONFIG)));
	}
	
	/**
	 * @return the downloadDelay
	 */
	public static Integer getDownloadDelay()
	{
		// Returns null rather than a default when the value is missing or fails the numeric check.
		String delay = getValue(CMD_DELAY);
		
		if (StringUtils.isNotBlank(delay) && StringUtils.isNumeric(delay))
			return Integer.valueOf(delay);
			
		return null;
	}
		
	/**
	 * @return the alias
	 */
	public static String getAlias()
	{
		return getValue(CMD_ALIAS);
	}
	
	/**
	 * @return the host
	 */
	public static String getHost()
	{
		return getValue(CMD_HOST);
	}
	
	/**
	 * 
	 * Configura as propriedades internas de acordo com o vetor de parâmetros no formato: [key=value]
	 * 
	 * @param argArray
	 */
	public static void setSystemValue(String[] argArray)
	{
		if (argArray != null)
		{
			int pos;
			StringBuilder sb = new StringBuilder();
			
			// Each argument is split at its first "=", so "a=b=c" sets a to "b=c"; arguments
			// without "=" are skipped, and one starting with "=" has an empty key, which
			// System.setProperty rejects with IllegalArgumentException.
			for (String arg : argArray)
			{
				if ((pos = arg.indexOf("=")) != -1)
				{
					String key = arg.substring(0, pos);
					String value = arg.substring(pos + 1);
					
					System.setProperty(key, value);
					
					if (sb.length() > 0)
						sb.append(APP_SEPARATOR);
					
					sb.append(key);
				}
			}
			
			// Replaces app.init on every call, even with "" for an array with no "key=value"
			// entries, so keys from an earlier call are forgotten while their properties remain.
			System.setProperty(APP_PARAMS, sb.toString());
		}
	}

	/**
	 * With arguments "jvm.mem=-Xmx512m", "env.A=1" and "host=h", app.init is "jvm.mem|env.A|host",
	 * this returns ["-Xmx512m"] and getArgsEnv returns ["1"]. The match is by prefix only, and a
	 * key given twice is listed twice, so its last value comes back twice.
	 */
	public static List<String> getArgsJVM()
	{
		List<String> args = new ArrayList<String>();
		String values = getValue(APP_PARAMS);
		
		if (values != null)
		{
			StringTokenizer st = new StringTokenizer(values, APP_SEPARATOR);
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				
				if (token.startsWith(APP_JVM))
				{
					token = getValue(token);
					// Blank values are dropped, so a "jvm" key with an empty value adds nothing.
					if (StringUtils.isNotBlank(token))
						args.add(token);
				}
			}
		}
		
		return args;
	}
	
	public static List<String> getArgsEnv()
	{
		List<String> args = new ArrayList<String>();
		String values = getValue(APP_PARAMS);
		
		if (values != null)
		{
			StringTokenizer st = new StringTokenizer(values, APP_SEPARATOR);
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();

				if (token.startsWith(APP_ENV))
				{
					token = getValue(token);
					if (StringUtils.isNotBlank(token))
						args.add(token);
				}
			}
		}
		
		return args;
	}
	
	/**
	 * A non-blank environment variable with the same name shadows a property set by
	 * setSystemValue; null when neither exists.
	 */
	public static String getValue(String key)
	{
		String value = System.getenv(key);
		
		if (StringUtils.isBlank(value))
			value = System.getProperty(key);
		
		return value;
	}
}
