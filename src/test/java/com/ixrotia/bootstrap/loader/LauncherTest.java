package com.ixrotia.bootstrap.loader;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrotia.bootstrap.loader.app.ApplicationStream;
import com.ixrotia.bootstrap.loader.dependencies.ConfigFile;
import com.ixrotia.bootstrap.loader.dependencies.ConfigFileProp;
import com.ixrotia.bootstrap.loader.dependencies.SystemVersionEntity;
import com.ixrotia.bootstrap.loader.manager.ResourcesManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.jupiter.api.Test;

public class LauncherTest {

	private static SystemVersionEntity version(String version, long lastDeploy) {
		SystemVersionEntity sv = new SystemVersionEntity(version);
		sv.setLastDeploy(new Date(lastDeploy));
		return sv;
	}

	@Test
	public void theManifestAsksForAnUpdateOnlyWhenTheDeployDateOfTheVersionChanged() throws Exception {
		File base = Files.createTempDirectory("app").toFile();
		Launcher launcher = new Launcher(base);
		ResourcesManager server = new ResourcesManager("http://h/e-client/", base);
		server.initialize(version("1.0", 2000));

		assertFalse(launcher.validateMetadata(server), "sem versão local");

		ConfigFile.setProperty(ConfigFileProp.EPUBLICA_VERSION, "1.0");
		ApplicationStream.save(base, version("1.0", 2000));
		assertFalse(launcher.validateMetadata(server), "mesma versão e data");

		ApplicationStream.save(base, version("1.0", 1000));
		assertTrue(launcher.validateMetadata(server), "mesma versão, outra data");

		ConfigFile.setProperty(ConfigFileProp.EPUBLICA_VERSION, "0.9");
		assertTrue(launcher.validateMetadata(server), "outra versão instalada, a do servidor com outra data");
	}
}
