/*
 * Workflow item data with a settable identifier, a type string, and a lookup that returns an
 * attribute name for a given name; each call may throw MargaritaDataException.
 */
package com.dradanex.svcs.itfc.data;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

public interface IWorkflowItemData extends IMargaritaData {

    public String getAttributeName(String name) throws MargaritaDataException;

    public String getIdentifier() throws MargaritaDataException;

    public void setIdentifier(String identifier) throws MargaritaDataException;

    public String getType() throws MargaritaDataException;

}
