package com.dradanex.svcs.itfc.data.table2;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Describes the meta-data for a header row.
 */
public interface ITable2MetaRowData {

	/**
	 * Get the current list of display tags that should be applied to all the table cells which don't override the tag list.
	 * @return A collection of tags that should be applied to all cells in the column by default.
	 */
	Collection<String> getDisplayTags();

	/**
	 * Replaces the row defaults for every cell without its own tag list.
	 */
	void setDisplayTags(Set<String> displayTags);

	void addDisplayTags(Collection<String> displayTags);
	
	void addDisplayTag(String displayTag);
	
	void removeDisplayTag(String displayTag);

	/**
	 * Get the display tags stored for the cell of the given column.
	 * @param columnId ID of the column
	 * @return A collection of tags that should be applied to the cell.
	 */
	Collection<String> getCellDisplayTags(String columnId);

	/**
	 * If a row has it's own display tags (i.e it overrides the display tags for the table definition), these are stored 
	 * using this call.
	 * @param columnId ID of the column
	 * @param display tags for the cell
	 */
	void setCellDisplayTags(String columnId, Collection<String> display);
	
	/**
	 * Cell tag methods act on the per-cell override list, not the row defaults.
	 */
	void addCellDisplayTags(String columnId, Collection<String> display);
	
	void addCellDisplayTag(String columnId, String tag);
	
	void removeCellDisplayTag(String columnId, String tag);

	/**
	 * Cells are addressed by column id, and their contents by element id.
	 */
	public void setBaseValue(String columnId, String elementId);

	public void initializeColumn(String columnId);

	/**
	 * Both cell-filling calls may throw MargaritaDataException when the element cannot be added.
	 */
	public void addTableElementToCell(String columnId, String elementId) throws MargaritaDataException;

	public void addDataObjectToCell(String columnId, String elementId) throws MargaritaDataException;

	/**
	 * The given ids set the new content order inside that column's cell.
	 */
	public void reorderCellContents(List<String> reorderedCells, String columnId);

	public void setPersistent(boolean isPersistent);

	
}
