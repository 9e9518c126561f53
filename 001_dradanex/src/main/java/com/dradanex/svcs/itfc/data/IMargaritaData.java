/*
 * Base contract for the data types here: a data id plus messages added and removed by a type
 * string.
 */
package com.dradanex.svcs.itfc.data;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

public interface IMargaritaData {

    public String getDataId();

    public void addMessage(String type, String message) throws MargaritaDataException;

    public void removeMessage(String type) throws MargaritaDataException;
}
