/*
 * Marker subtype of the table element that adds nothing beyond the inherited getId.
 */
package com.dradanex.svcs.itfc.data.table2;

public interface ITable2LinkElementData extends ITable2ElementData{

}
