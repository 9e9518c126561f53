/*
 * Table item contract holding one string value, read via getValue and replaced via setValue.
 */
package com.dradanex.svcs.itfc.data.table;

public interface IExternalTableItem {

	void setValue(String value);

	String getValue();

}
