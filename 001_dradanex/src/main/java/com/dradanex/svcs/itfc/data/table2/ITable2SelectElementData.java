/*
 * Table element backed by a list object, whose selected state is read and set per row; either call
 * may throw MargaritaDataException.
 */
package com.dradanex.svcs.itfc.data.table2;

import com.dradanex.svcs.itfc.data.IListData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

public interface ITable2SelectElementData extends ITable2ElementData {
	
	IListData getListObject();
	
	boolean isSelected(ITable2RowData rowData) throws MargaritaDataException;

	void setSelected(ITable2RowData rowData, boolean state) throws MargaritaDataException;

}
