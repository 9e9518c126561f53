/*
 * String data with a getter and a putValue setter, each able to raise MargaritaDataException.
 */
package com.dradanex.svcs.itfc.data;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

public interface IStringData extends IMargaritaData {

    public String getValue() throws MargaritaDataException;

    public void putValue(String value) throws MargaritaDataException;
}
