/*
 * Serializable record of a version string, the date of its last deployment and its dependency
 * list; ApplicationStream uses the version as the folder name for version.xml.
 */
package com.ixrotia.bootstrap.loader.dependencies;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SystemVersionEntity implements Serializable {

	private String version;
	private Date lastDeploy;
	/**
	 * getDependencies returns this live list and addDependencies appends to it without checking
	 * for duplicates.
	 */
	private List<DependecyVersionEntity> dependencies;
	
	public SystemVersionEntity(String version) {
		this.version = version;
		this.dependencies = new ArrayList<DependecyVersionEntity>();
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setLastDeploy(Date lastDeploy) {
		this.lastDeploy = lastDeploy;
	}
	
	public Date getLastDeploy() {
		return lastDeploy;
	}

	public void addDependencies(DependecyVersionEntity dependency) {
		dependencies.add(dependency);
	}
	
	public List<DependecyVersionEntity> getDependencies() {
		return dependencies;
	}

}
