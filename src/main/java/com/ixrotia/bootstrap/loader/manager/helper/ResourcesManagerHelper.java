package com.ixrotia.bootstrap.loader.manager.helper;

import com.ixrotia.bootstrap.loader.dependencies.DependecyVersionEntity;
import com.ixrotia.bootstrap.loader.utils.StringUtils;
import com.ixrotia.bootstrap.loader.manager.ResourcesManager;

/**
 * Helper para o ResourcesManager
 */
public class ResourcesManagerHelper {
	
	/**
	 * Verifica se o model possui groupId, artifactId, version e type preenchidos
	 */
	public static boolean isValid( DependecyVersionEntity model ) {
		boolean result = StringUtils.isNotBlank( model.getGroupId() ) &&
						 StringUtils.isNotBlank( model.getArtifactId() )&&
						 StringUtils.isNotBlank( model.getVersion() )&&
						 StringUtils.isNotBlank( model.getType() );
		return result;
	}

	/**
	 * Verifica se as versoes sao iguais
	 */
	public static boolean isSameVersion(ResourcesManager localVersion, ResourcesManager serverVersion) {
		boolean result = localVersion != null && localVersion.getVersion() != null && 
						localVersion.getVersion().equals( serverVersion.getVersion() );
		return result;
	}

	/**
	 * Verifica se a data local difere da data no servidor
	 */
	public static boolean isUpdatedVersion( ResourcesManager localVersion, ResourcesManager serverVersion) {
		boolean result = localVersion != null && localVersion.getLastUpdated() != null && 
						localVersion.getLastUpdated().getTime() != serverVersion.getLastUpdated().getTime();
		return result;
	}
}
