/*
 * Table element that resolves a data object for a given row, or fails with MargaritaDataException.
 */
package com.dradanex.svcs.itfc.data.table2;

import com.dradanex.svcs.itfc.data.IMargaritaData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

public interface ITable2DataElementData extends ITable2ElementData {
	
	IMargaritaData getDataObject(ITable2RowData rowData) throws MargaritaDataException;

}
