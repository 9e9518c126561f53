package com.dradanex.svcs.itfc.data.table2;

public interface ITable2ElementData {
	
	/* Specifies that this element data is following the base definition and will have cell data assigned to it */
	public static final int TYPE_DATA = 0;
	/* Specifies that this element data is following the link definition and will have URL data assigned to it */
	public static final int TYPE_LINK = 1;
	
	/**
	 * Third element type; the codes 0, 1 and 2 must stay distinct.
	 */
	public static final int TYPE_SELECT = 2;
	
	/**
	 * Element id used by column and cell methods to refer to this element.
	 */
	String getId();

}
