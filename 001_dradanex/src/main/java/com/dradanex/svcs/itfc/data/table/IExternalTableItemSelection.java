/*
 * Extends the string-valued table item with a boolean selected flag.
 */
package com.dradanex.svcs.itfc.data.table;

public interface IExternalTableItemSelection extends IExternalTableItem {
	boolean isSelected();

	void setSelected(boolean selection);
}
