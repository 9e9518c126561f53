/*
 * Declares a paged table of rows over columns, with elements, meta rows, display tags, sorting and
 * free-form attributes. Columns are created by name with createColumn, then set or added, and
 * removed or reordered by column id. Rows are built from maps by createRow and handed to saveRow,
 * or fetched by index or primary value. They are read a page at a time through getCurrentPage,
 * alongside page size, total rows, total pages and current row and page numbers.
 */
package com.dradanex.svcs.itfc.data;

import com.dradanex.svcs.itfc.data.table2.ITable2ColumnData;
import com.dradanex.svcs.itfc.data.table2.ITable2ElementData;
import com.dradanex.svcs.itfc.data.table2.ITable2MetaRowData;
import com.dradanex.svcs.itfc.data.table2.ITable2RowData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ITable2Data extends IMargaritaData {

    /**
     * There are three separate clearing calls, resetTable, empty and clearMetaRows, so pick the
     * one that matches what must be dropped.
     */
    public void resetTable() throws MargaritaDataException;

    public void empty() throws MargaritaDataException;

    public void clearMetaRows() throws MargaritaDataException;

    public void setKeys(Collection<String> columnIds)
            throws MargaritaDataException;

    public List<ITable2ColumnData> getColumns() throws MargaritaDataException;

    public void setColumns(List<ITable2ColumnData> columns)
            throws MargaritaDataException;

    public void addColumn(ITable2ColumnData column)
            throws MargaritaDataException;

    public void removeColumn(String columnId) throws MargaritaDataException;

    /**
     * reorderColumns is the only column operation that declares no MargaritaDataException.
     */
    public void reorderColumns(List<String> columnIds);

    public Set<ITable2ElementData> getElements()
            throws MargaritaDataException;

    public ITable2ElementData getElement(String elementName)
            throws MargaritaDataException;

    public int getPageSize() throws MargaritaDataException;

    public void setPageSize(int size) throws MargaritaDataException;

    public int getTotalRows() throws MargaritaDataException;

    public int getTotalPages() throws MargaritaDataException;

    public int getRowNum() throws MargaritaDataException;

    public int getPageNum() throws MargaritaDataException;

    public ITable2RowData getRow(int index) throws MargaritaDataException;

    public ITable2RowData getRow(String primaryValue)
            throws MargaritaDataException;

    public void saveRow(ITable2RowData row) throws MargaritaDataException;

    public List<ITable2RowData> getCurrentPage() throws MargaritaDataException;

    public void setCurrentRow(int index) throws MargaritaDataException;

    public String getEmptyTableMessage() throws MargaritaDataException;

    public void setEmptyTableMessage(String message)
            throws MargaritaDataException;

    /**
     * Display tags can be replaced as a whole collection or added and removed one tag at a time.
     */
    public Collection<String> getDisplayTags()
            throws MargaritaDataException;

    public void setDisplayTags(Collection<String> displayTags)
            throws MargaritaDataException;

    public void addDisplayTag(String displayTag) throws MargaritaDataException;

    public void removeDisplayTag(String displayTag)
            throws MargaritaDataException;

    /**
     * The three attribute accessors declare no checked exception, unlike most table members.
     */
    public Map<String, String> getAttributes();

    public Object getAttributeValue(String attributeName);

    public void setAttributeValue(String attributeName, Object value);

    public void setSort(String[][] sort) throws MargaritaDataException;

    public ITable2ColumnData createColumn(String name)
            throws MargaritaDataException;

    /**
     * createRow takes an untyped map and declares no exception, whereas createMetaRow, also
     * map-based, can throw MargaritaDataException.
     */
    public ITable2RowData createRow(Map<?, ?> rowData);

    public void removeRow(int row) throws MargaritaDataException;

    public void removeRow(ITable2RowData row) throws MargaritaDataException;

    public ITable2MetaRowData createMetaRow(Map<?, ?> row) throws MargaritaDataException;

}
