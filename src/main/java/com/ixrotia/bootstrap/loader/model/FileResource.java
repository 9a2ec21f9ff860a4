/*
 * Describes one file to download: its remote URL, expected MD5 digest, expected size and local
 * path, along with the artifact id it belongs to. isValid and isValidSize check whether the local
 * copy matches the expected digest and size, and erase removes the local copy.
 * RemoteResourceHelper.newFileResource builds instances from a dependency entity.
 */
package com.ixrotia.bootstrap.loader.model;

import com.ixrotia.bootstrap.loader.i18n.LoaderResourcesHelper;
import com.ixrotia.bootstrap.loader.manager.helper.LogManagerHelper;
import com.ixrotia.bootstrap.loader.utils.StreamUtils;
import com.ixrotia.bootstrap.loader.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Representação virtual de um arquivo.
 * 
 */
public class FileResource
{
    private String remoteFile;

    private String remoteHash;

    private String artifactId;

    private File localFile;

    /**
     * The -1 initializer never survives, because the only constructor assigns this field, possibly
     * to null, and a null value makes isValidSize return false.
     */
    private Long remoteFileSize = -1l;

    /**
     * Filled lazily by getLocalFileSize and never refreshed, so a file rewritten after the first
     * read keeps reporting its old size.
     */
    private Long localFileSize;

    public FileResource(String remoteFile, String remoteHash, File localFile, String artifactId, Long remoteFileSize)
    {
        this.remoteFile = remoteFile;
        this.remoteHash = remoteHash;
        this.localFile = localFile;
        this.artifactId = artifactId;
        this.remoteFileSize = remoteFileSize;
    }

    public File getLocalFile()
    {
        return this.localFile;
    }

    public String getRemoteHash()
    {
        return this.remoteHash;
    }

    public String getRemoteFile()
    {
        return this.remoteFile;
    }

    public String getArtifactId()
    {
        return this.artifactId;
    }

    /**
     * Returns true when there is no file to delete, and false only when the file exists but
     * File.delete fails, which is also logged as a warning.
     */
    public boolean erase()
    {
        boolean del = true;

        if (this.localFile.exists())
        {
            del = this.localFile.delete();

            if (!del)
                LogManagerHelper.log.warning(LoaderResourcesHelper.msg.getMessage("error.io.delete", this));
        }

        return del;
    }

    /**
     * A blank remote hash turns the check off and returns true. Otherwise localHash stays null
     * when the file is missing or cannot be read, and the MD5 of the contents (32 lowercase hex
     * characters) is compared with the remote digest.
     */
    public boolean isValid()
    {
        if (StringUtils.isNotBlank(this.remoteHash))
        {
            String localHash = null;

            if (this.localFile.exists())
            {
                FileInputStream fis = null;

                try
                {
                    localHash = DigestUtils.md5Hex(fis = new FileInputStream(this.localFile));
                }
                catch (Exception e)
                {
                    LogManagerHelper.log.info("Não foi possível calcular o hash do arquivo local.", e);
                }
                finally
                {
                    // md5Hex reads the stream to its end but leaves it open, so it is closed here;
                    // a close failure is ignored because the hash has already been computed.
                    if (fis != null)
                        try
                        {
                            fis.close();
                        }
                        catch (IOException e)
                        {
                            // nothing...
                        }
                }
            }
            return StringUtils.equals(this.remoteHash, localHash);
        }

        return true;
    }

    /**
     * Needs both the expected size and the path, and gives false for a missing file or any size
     * difference, logging it. Long.equals compares values, so 1024L matches 1024L even when they
     * are different objects.
     */
    public boolean isValidSize()
    {
        if (this.remoteFileSize != null && this.localFile != null)
        {
            if (this.localFile.exists())
            {
                Long localFileSize = getLocalFileSize();

                // existe o arquivo e possui o tamanho igual ao especificado
                if (this.remoteFileSize.equals(localFileSize))
                    return true;
            }

            LogManagerHelper.log.info("Tamanho do arquivo difere", this.localFile
                    .getName(), this.remoteFileSize, this.localFileSize);

            return false;
        }

        return false;
    }

    public Long getRemoteFileSize()
    {
        return remoteFileSize;
    }

    /**
     * The size is computed once through StreamUtils, only after the file is seen to exist; null is
     * returned while it is absent.
     */
    public Long getLocalFileSize()
    {
        if (this.localFileSize == null && this.localFile.exists())
            this.localFileSize = StreamUtils.sizeFileContent(this.localFile);

        return this.localFileSize;
    }

    @Override
    public String toString()
    {
        return (this.localFile != null ? this.localFile.getPath() : "Arquivo inválido");
    }
}
