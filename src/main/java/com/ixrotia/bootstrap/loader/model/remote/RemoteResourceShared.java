/*
 * Maps third-party dependencies, meaning any group isePublicaGroup rejects, to a versioned file
 * name. That name is used both in the download URL and inside a single "shared" folder under the
 * base directory, and getLocalReference rejects paths that resolve outside that base. A single
 * lazily created instance is shared.
 */
package com.ixrotia.bootstrap.loader.model.remote;

import com.ixrotia.bootstrap.loader.dependencies.DependecyVersionEntity;
import com.ixrotia.bootstrap.loader.utils.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * Recurso remoto compartilhado (bibliotecas de terceiros).
 * 
 * URL exemplo: {base}client-dist/lib/{artifactId}-{version}[-{classifier}].{type}
 * 
 */
public class RemoteResourceShared implements RemoteResouce
{
	private static RemoteResourceShared instance;
	
	public static RemoteResourceShared getInstance()
    {
		if (instance == null)
			instance = new RemoteResourceShared();

        return instance;
    }
	
	private RemoteResourceShared()
	{
	}

	@Override
	public String getRemoteReference(String baseURL, DependecyVersionEntity dependecyVersion)
	{
		if (baseURL == null)
			return null;
		
		// Unlike core, version and an optional classifier are part of the name: base "B/",
		// artifact "lib", version "2.0", classifier "x", type "jar" give
		// "B/client-dist/lib/lib-2.0-x.jar"; a blank classifier drops the "-x".
		StringBuilder sb = new StringBuilder(baseURL);
		sb.append("client-dist/lib/");
		sb.append(dependecyVersion.getArtifactId());
		sb.append("-").append(dependecyVersion.getVersion());
		
		if (!StringUtils.isBlank(dependecyVersion.getClassifier()))
			sb.append("-").append(dependecyVersion.getClassifier());
		
		sb.append(".").append(dependecyVersion.getType());

		return sb.toString();
	}

	@Override
	public File getLocalReference(File parent, DependecyVersionEntity dependency)
	{
		// All versions sit in one folder and are kept apart only by the version in the file name:
		// parent P gives P/shared/lib-2.0-x.jar.
		File shared = new File(parent, "shared");
		String classifier = StringUtils.isBlank(dependency.getClassifier()) ? "" : "-" + dependency.getClassifier();
		
		return requireInside(parent, new File(shared, String.format("%s-%s%s.%s", dependency.getArtifactId(), dependency.getVersion(), classifier, dependency.getType())));
	}

	/**
	 * Same check as in core: one of the canonical file's ancestors must equal the canonical
	 * parent, or the current directory when the parent is null. An artifact id such as "../../a"
	 * resolves above P and raises IllegalArgumentException, as does an IOException during
	 * canonicalization.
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
		// The exact complement of the core context, so every entity belongs to exactly one of the
		// two strategies.
		return !RemoteResourceHelper.isePublicaGroup(dependecyVersion); 
	}

}
