package com.dradanex.svcs.external;

import java.io.File;
import java.io.InputStream;

/**
 * Interface used for the purpose of abstracting file system access
 * from any underlying technology being used.
 *
 * Expects this interface to be implemented as a service.
 */
public interface IFileLocator {

    /**
     * Callers pass paths to the implementing service rather than opening files directly.
     */
    public File getFile( String szPath );
    public InputStream getFileAsStream( String szPath );
     
}
