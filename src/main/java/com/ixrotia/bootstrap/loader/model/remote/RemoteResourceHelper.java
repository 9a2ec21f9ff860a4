/*
 * Chooses between the core and shared RemoteResouce strategies by dependency group, and builds
 * FileResource objects from the chosen one. Core is tried first; shared accepts exactly the groups
 * core rejects, so one of the two matches every entity. getValidResource applies the same rule to
 * pick one of two lists supplied by the caller.
 */
package com.ixrotia.bootstrap.loader.model.remote;

import com.ixrotia.bootstrap.loader.dependencies.DependecyVersionEntity;
import com.ixrotia.bootstrap.loader.model.FileResource;
import com.ixrotia.bootstrap.loader.utils.StringUtils;

import java.io.File;
import java.util.List;

/**
 * Fábrica para gerenciar a alocação de recursos.
 * 
 */
public class RemoteResourceHelper
{
	public static RemoteResouce getRemoteResources(DependecyVersionEntity dv)
	{
		RemoteResouce resources = RemoteResourceCore.getInstance();
		if (resources.isValidContext(dv))
			return resources;

		resources = RemoteResourceShared.getInstance();
		if (resources.isValidContext(dv))
			return resources;

		return null;
	}

	/**
	 * Gerencia a criação do recurso remoto.
	 * 
	 * @param baseURL Base da URL remota.
	 * @param baseDir Diretório local para gravação do arquivo.
	 * @param dv Recurso em uso.
	 */
	public static FileResource newFileResource(String baseURL, File baseDir, DependecyVersionEntity dv)
	{
		RemoteResouce remote = getRemoteResources(dv);

		// The URL is null when baseURL is null; the getLocalReference call throws
		// IllegalArgumentException if the path leaves baseDir.
		String remoteReference = remote.getRemoteReference(baseURL, dv);
		String remoteHash = dv.getDigest();
		File localReference = remote.getLocalReference(baseDir, dv);

		// Digest and size are passed from the entity unchanged, so a blank digest later disables
		// the hash check in FileResource.isValid.
		return new FileResource(remoteReference, remoteHash, localReference, dv.getArtifactId(), dv.getSize());
	}
	
	public static List<FileResource> getValidResource(DependecyVersionEntity dv, List<FileResource> core, List<FileResource> shared)
	{
		RemoteResouce resources = RemoteResourceCore.getInstance();
		if (resources.isValidContext(dv))
			return core;

		resources = RemoteResourceShared.getInstance();
		if (resources.isValidContext(dv))
			return shared;
		
		return null;
	}
	

	/**
	 * Exact, case-sensitive match on two group ids; a null group id matches neither, which sends
	 * the entity to the shared strategy.
	 */
	public static boolean isePublicaGroup(DependecyVersionEntity dv)
	{
		return "e-publica".equals(dv.getGroupId()) || "com.ixrotia".equals(dv.getGroupId()); 
	}
	
	public static boolean isInstall(String artifactId)
	{
		// Prefix test only, so any artifact id that begins with this text counts; a blank or null
		// id gives false.
		return StringUtils.isNotBlank(artifactId) && artifactId.startsWith("base.bootstrap.client.loader");
	}
}
