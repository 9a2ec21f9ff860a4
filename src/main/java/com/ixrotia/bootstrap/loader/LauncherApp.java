/*
 * Command-line entry point of the loader. If any argument starts with the help command, it logs a
 * short list of supported commands and returns without launching. Otherwise it passes the
 * arguments to SystemUtils.setSystemValue and logs OS, user and Java details. It then starts a
 * Launcher rooted at the directory SystemUtils.getUserDir reports.
 */
package com.ixrotia.bootstrap.loader;

import com.ixrotia.bootstrap.loader.manager.helper.LogManagerHelper;
import com.ixrotia.bootstrap.loader.utils.StringUtils;
import com.ixrotia.bootstrap.loader.utils.SystemUtils;

import java.io.File;

public class LauncherApp {

	public static void main(String[] args) {

		// Help takes priority: the remaining arguments are not applied and nothing is launched.
		if (needHelp(args)) {
			LogManagerHelper.log.info(" --- alguns comandos utilizados para configuracao do loader.");
			LogManagerHelper.log.info(String.format(" %s - exibe a janela com os logs da execucao do loader.", SystemUtils.CMD_LOG));
			LogManagerHelper.log.info(String.format(" %s - exibe a janela de configuração das propriedades do loader.", SystemUtils.CMD_CONFIG));
			LogManagerHelper.log.info(String.format(" %s - define um valor em minutos para atrasar o download das bibliotecas", SystemUtils.CMD_DELAY));
			LogManagerHelper.log.info(String.format(" %s - define qual será o host/endereço utilizado pelo sistema.", SystemUtils.CMD_HOST));
			LogManagerHelper.log.info(String.format(" %s - define qual será o alias utilizado no sistema.", SystemUtils.CMD_ALIAS));
			return;
		}
		// Runs before the VM info is logged and the Launcher is built, so both steps see whatever
		// values it sets.
		SystemUtils.setSystemValue(args);

		LogManagerHelper.log.info("------------------ VM Info ------------------");
		LogManagerHelper.log.info("-- SO       : ", SystemUtils.getOSName(), SystemUtils.getOSArch(), SystemUtils.getOSVersion());
		LogManagerHelper.log.info("-- Usuario  : ", SystemUtils.getUserName(), SystemUtils.getUserHome());
		LogManagerHelper.log.info("-- Java     : ", SystemUtils.getJavaVersion(), SystemUtils.getJavaHome());
		LogManagerHelper.log.info("-- Diretório: ", SystemUtils.getUserDir());
		LogManagerHelper.log.info("---------------------------------------------");

		// The launcher's base directory is the value of SystemUtils.getUserDir.
		File appDir = new File(SystemUtils.getUserDir());
		Launcher app = new Launcher(appDir);
		app.start();
	}

	/**
	 * Uses a prefix match, so any argument that begins with the help command triggers help. A null
	 * array means no help.
	 */
	private static boolean needHelp(String[] args) {
		if (args != null) {
			for (String argAux : args) {
				if (StringUtils.startsWith(argAux, SystemUtils.CMD_HELP)) {
					return true;
				}
			}
		}
		return false;
	}

}
