package com.dradanex.svcs.itfc.data.table2;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

import java.util.Collection;
import java.util.List;

/**
 * Column definition whose name is read according to the NAME_TYPE constants above.
 */
public interface ITable2ColumnData {
	
	/* Specifies the table cell name should be generated from a static value given at the header level */
	public static final int NAME_TYPE_STATIC = 1;
	/* Specifies the table cell name should be generated from a data literal (a SVI set value) given in each row
	 */
	public static final int NAME_TYPE_DATA = 2;
	/* Specifies the table cell name should be generated from the value of one of the elements of a SVI set, which will be identified at the row level by the 'selected' flag on that row
	 */
	public static final int NAME_TYPE_SELECT = 3;

	/* Specifies the table cell is not displayed, although the data is available in the UI
	 */
	public static final int NAME_TYPE_HIDDEN = 4;
	
	String getId();

	String getName();

	/**
	 * Returns one of the NAME_TYPE constants, 1 to 4, which decides how getName is applied.
	 */
	int getNameType();

	void setName(String name) throws MargaritaDataException;

	/**
	 * Element list order matters, since reorderElements exists to change it.
	 */
	List<ITable2ElementData> getElements() throws MargaritaDataException;
	
	void setElements(List<ITable2ElementData> elements) throws MargaritaDataException;

	void addElement(ITable2ElementData element) throws MargaritaDataException;

	/**
	 * Elements are removed by id, so ids within a column should stay unique.
	 */
	void removeElement(String id) throws MargaritaDataException;

	void reorderElements(List<ITable2ElementData> elements) throws MargaritaDataException;
	
	Collection<String> getDisplayTags();
	
	/**
	 * Column-level tags; the meta-row can override them per cell.
	 */
	void setDisplayTags(Collection<String> tags) throws MargaritaDataException;

	void addDisplayTag(String tag) throws MargaritaDataException;

	void removeDisplayTag(String tag) throws MargaritaDataException;
	
	List<String[]> getSortOrder();
	
	void setSortOrder(List<String[]> sortOrder) throws MargaritaDataException;
}
