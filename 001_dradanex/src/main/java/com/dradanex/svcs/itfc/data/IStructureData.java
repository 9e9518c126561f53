/*
 * Composite data whose child data objects are looked up by string id.
 */
package com.dradanex.svcs.itfc.data;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

public interface IStructureData extends IMargaritaData {

    public IMargaritaData getChild(String id) throws MargaritaDataException;
}
