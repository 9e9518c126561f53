package com.dradanex.svcs.itfc.data.table2;

import java.util.Map;
import java.util.Set;

/**
 * Basic information about a table row
 *
 * Convenience methods for accessing data contained in each row. These allow 
 * manipulation of the parts of the table that are not specifically tied to 
 * the persistence engine.
 *
 */
public interface ITable2RowData {

	/**
	 * The map is keyed by Object, while the single-value accessors use String keys.
	 */
	public Map<Object, Object> getDataValues();

	public void setDataValues(Map<Object, Object> map);
	
	public void setDataValue(String key, String value);
	
	public String getDataValue(String key);
	
	/**
	 * Row-level tags, separate from the per-cell tags held by the meta-row.
	 */
	public Set<String> getDisplayTags();
	
	public void setDisplayTags(Set<String> tags);
	
	public void addDisplayTag(String tag);
	
	public void removeDisplayTag(String tag);
	
	public String getId();

}
