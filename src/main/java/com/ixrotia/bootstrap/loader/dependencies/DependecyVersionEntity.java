package com.ixrotia.bootstrap.loader.dependencies;

import java.io.Serializable;

public final class DependecyVersionEntity implements Serializable {

	private String groupId;
	private String artifactId;
	private String version;
	private String type;
	private String classifier;
	private String digest;
	private Long size;

	public DependecyVersionEntity(String groupId, String artifactId, String version, String type, String classifier, String digest, Long size) {
		this.groupId = groupId;
		this.artifactId = artifactId;
		this.version = version;
		this.type = type;
		this.classifier = classifier;
		this.digest = digest;
		this.size = size;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getArtifactId() {
		return artifactId;
	}

	public String getVersion() {
		return version;
	}

	public String getType() {
		return type;
	}

	public String getClassifier() {
		return classifier;
	}

	/**
	 * MD5 do arquivo, em hexadecimal.
	 */
	public String getDigest() {
		return digest;
	}

	public Long getSize() {
		return size;
	}

}
