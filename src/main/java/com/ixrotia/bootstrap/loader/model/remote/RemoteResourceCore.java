/*
 * Maps dependencies whose group isePublicaGroup accepts to a download URL built from artifact id
 * and type, and to a local path inside a per-version folder under the base directory.
 * getLocalReference refuses any path that resolves outside that base. A single lazily created
 * instance is shared.
 */
package com.ixrotia.bootstrap.loader.model.remote;

import com.ixrotia.bootstrap.loader.dependencies.DependecyVersionEntity;

import java.io.File;
import java.io.IOException;

/**
 * Recurso remoto dos grupos próprios (core).
 * 
 * URL exemplo: {base}client-dist/lib/{artifactId}.{type}
 * 
 */
public class RemoteResourceCore implements RemoteResouce
{
	private static RemoteResourceCore instance;
	
    public static RemoteResourceCore getInstance()
    {
    	if (instance == null)
    		instance = new RemoteResourceCore();

        return instance;
    }
	
	private RemoteResourceCore()
	{
	}

	@Override
	public String getRemoteReference(String baseURL, DependecyVersionEntity dependecyVersion)
	{
		if (baseURL == null)
			return null;
		
		// baseURL is appended verbatim, so it must end with "/": base "B/", artifact "app", type
		// "jar" give "B/client-dist/lib/app.jar", with no version in the URL.
		StringBuilder sb = new StringBuilder(baseURL);
		sb.append("client-dist/lib/");
		sb.append(dependecyVersion.getArtifactId());
		sb.append(".").append(dependecyVersion.getType());

		return sb.toString();
	}

	@Override
	public File getLocalReference(File parent, DependecyVersionEntity dependency)
	{
		// The version becomes a folder name: parent P and version 1.2 give P/1.2/app.jar.
		File folderVersion = new File(parent, dependency.getVersion());
		return requireInside(parent, new File(folderVersion, String.format("%s.%s", dependency.getArtifactId(), dependency.getType())));
	}

	/**
	 * Canonicalizes both paths and walks up the file's ancestors looking for the base; the file
	 * itself is not compared, so it must lie strictly below. A version "../x" gives
	 * P/../x/app.jar, whose ancestors never reach P, so an IllegalArgumentException is thrown. A
	 * null parent means the current directory, and the uncanonicalized file is returned.
	 */
	private static File requireInside(File parent, File file)
	{
		try
		{
			File base = (parent != null ? parent : new File("")).getCanonicalFile();
			for (File f = file.getCanonicalFile().getParentFile(); f != null; f = f.getParentFile())
				if (f.equals(base))
					return file;
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Referência local inválida: " + file.getPath(), e);
		}

		throw new IllegalArgumentException("Referência local fora do diretório base: " + file.getPath());
	}

	@Override
	public boolean isValidContext(DependecyVersionEntity dependecyVersion)
	{
		return RemoteResourceHelper.isePublicaGroup(dependecyVersion); 
	}

}
