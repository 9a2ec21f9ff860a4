package com.ixrotia.bootstrap.loader.model.remote;

import com.ixrotia.bootstrap.loader.dependencies.DependecyVersionEntity;

import java.io.File;

/**
 * Define contrato para recurso remoto.
 * Indica a maneira de recuperar o recurso (URL completa) e o local para alocação.
 * 
 */
public interface RemoteResouce
{
	/**
	 * Informa a URL completa para acesso ao recurso.
	 * 
	 * @param baseURL Base da URL remota (por exemploL http://localhost:8080/release/...)
	 * @param dependecyVersion Recurso a ser acessado.
	 */
	String getRemoteReference(String baseURL, DependecyVersionEntity dependecyVersion);
	
	/**
	 * Sugere o local para alocação do recurso.
	 * 
	 * @param parent Diretório base
	 * @param dependency Recurso em alocação.
	 */
	File getLocalReference(File parent, DependecyVersionEntity dependency);
	
	/**
	 * Indica se o contexto do recurso é válido.
	 * 
	 * @param dependecyVersion Recurso em alocação.
	 */
	boolean isValidContext(DependecyVersionEntity dependecyVersion);
}
