/*
 * Selectable list data. Items are set from a two-dimensional string array and read back as
 * separate text and value arrays. Selection is set by index or by value and read back as arrays
 * even when isSingleSelection is true.
 */
package com.dradanex.svcs.itfc.data;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

public interface IListData extends IMargaritaData {

    public boolean isSingleSelection();

    public String[] getSelectedText() throws MargaritaDataException;

    public String[] getSelectedValue() throws MargaritaDataException;

    public String[] getItemTexts() throws MargaritaDataException;

    public String[] getItemValues() throws MargaritaDataException;

    public void setSelectedItem(int[] index) throws MargaritaDataException;

    public void setSelectedItem(String[] value) throws MargaritaDataException;

    public void setItems(String[][] items) throws MargaritaDataException;

    public void clearList() throws MargaritaDataException;

}
