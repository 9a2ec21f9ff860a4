/*
 * Turns a SystemVersionEntity into two lists of FileResource, core and shared, and builds a
 * relative classpath string from them. Until initialize runs, the lists are empty and the version
 * and deploy date are null. The getters hand out copies of the lists, so callers cannot change the
 * stored ones.
 */
package com.ixrotia.bootstrap.loader.manager;

import com.ixrotia.bootstrap.loader.dependencies.DependecyVersionEntity;
import com.ixrotia.bootstrap.loader.dependencies.SystemVersionEntity;
import com.ixrotia.bootstrap.loader.manager.helper.ResourcesManagerHelper;
import com.ixrotia.bootstrap.loader.model.FileResource;
import com.ixrotia.bootstrap.loader.model.remote.RemoteResourceHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Store dependencies files, core and shared.
 *
 */
public class ResourcesManager {
	
	private static final String SHARED_DIR = "shared";

	private String baseURL;
	
	private File baseDir;
	
	private List<FileResource> core;
	private List<FileResource> shared;
	
	private SystemVersionEntity systemVersion;
	
	public ResourcesManager(String baseURL, File baseDir) {
		super();
		
		this.baseURL = baseURL;
		this.baseDir = baseDir;
		
		this.core = new ArrayList<FileResource>();
		this.shared = new ArrayList<FileResource>();
	}

	public void initialize(SystemVersionEntity sv) throws MalformedURLException {
		// A null entity leaves any earlier state as it was.
		if(sv == null) {
			return;
		}
		
		this.systemVersion = sv;
		FileResource fileResource;
		List<FileResource> validList;
		for (DependecyVersionEntity dependency : sv.getDependencies()) {
			if(!ResourcesManagerHelper.isValid(dependency)) {
				continue;
			}
			
			fileResource = RemoteResourceHelper.newFileResource(baseURL, baseDir, dependency);
			// The list returned decides where the resource goes, and null drops it. The lists are
			// not cleared, so each call adds to what earlier calls stored.
			validList = RemoteResourceHelper.getValidResource(dependency, core, shared);
			if(validList != null) {
				validList.add(fileResource);
			}
			
		}
	}

	public String getBaseURL() {
		return baseURL;
	}
	
	public String getVersion() {
		return systemVersion != null ? systemVersion.getVersion() : null;
	}
	
	public File getBaseDir() {
		return baseDir;
	}
	
	public Date getLastUpdated() {
		return systemVersion != null ? systemVersion.getLastDeploy() : null;
	}
	
	public List<FileResource> getCore() {
		// The copy constructor copies the elements, so changes to the returned list do not reach
		// the stored one.
		return new CopyOnWriteArrayList<FileResource>(core);
	}

	public List<FileResource> getShared() {
		return new CopyOnWriteArrayList<FileResource>(shared);
	}
	
	public List<FileResource> getAllResources() {
		List<FileResource> ls = new ArrayList<FileResource>();
		ls.addAll(getCore());
		ls.addAll(getShared());
		return ls;
	}

	public SystemVersionEntity getSystemVersion() {
		return systemVersion;
	}
	
	public String createClasspath() {
		StringBuilder cpbuf = new StringBuilder();
		
		// Core entries use the version as their expected directory and shared ones use the shared
		// directory. The same buffer carries the separator across both calls.
		createClasspath(getCore(), cpbuf, getVersion());
		createClasspath(getShared(), cpbuf, SHARED_DIR);
		
		return cpbuf.toString();
	}
	
	private void createClasspath(List<FileResource> ls, StringBuilder cpbuf, String path) {
		for(FileResource fr : ls) {
			// Resources whose artifact id isInstall accepts are left off the classpath.
			if(RemoteResourceHelper.isInstall(fr.getArtifactId())) {
				continue;
			}
			// The separator goes before every entry but the first. With two jars the result is the
			// first path, File.pathSeparator, then the second path.
			if(cpbuf.length() > 0) {
				cpbuf.append(File.pathSeparator);
			}
			
			File fileAux = fr.getLocalFile();
			if(SHARED_DIR.equals(path)) {
				cpbuf.append(new File(path, fileAux.getName()).getPath());
			} else {
				String parent = fileAux.getParentFile().getName();
				if(path.equals(parent)) {
					cpbuf.append(new File(path, fileAux.getName()).getPath());
				} else {
					cpbuf.append(new File(parent, fileAux.getName()).getPath());
				}
			}
		}
	}

}
