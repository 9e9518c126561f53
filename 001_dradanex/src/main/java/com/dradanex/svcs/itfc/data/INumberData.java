/*
 * Numeric data handled as text: setValue takes a string and returns a boolean, and getStringValue
 * reads it back.
 */
package com.dradanex.svcs.itfc.data;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

public interface INumberData extends IMargaritaData {

    public boolean setValue(String value) throws MargaritaDataException;

    public String getStringValue() throws MargaritaDataException;

}
