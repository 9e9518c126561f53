/*
 * File content held as data. Content is read back either as a byte array or as an InputStream, and
 * setFile sets the file name and content in one call.
 */
package com.dradanex.svcs.itfc.data;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

import java.io.InputStream;

public interface IFileObjectData extends IMargaritaData {

    public byte[] getData() throws MargaritaDataException;

    public InputStream getStream() throws MargaritaDataException;

    public String getFilename() throws MargaritaDataException;

    public void setFile(String fileName, byte[] data)
            throws MargaritaDataException;

}
