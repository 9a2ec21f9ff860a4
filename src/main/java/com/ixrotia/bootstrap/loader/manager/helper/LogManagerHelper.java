package com.ixrotia.bootstrap.loader.manager.helper;

import com.ixrotia.bootstrap.loader.manager.LogManager;

/**
 * Helper de acesso ao gerenciador de logs
 */
public class LogManagerHelper {
	
	/**
	 * gerenciador de logs 
	 */
	public static LogManager log = LogManager.getInstance();
}
