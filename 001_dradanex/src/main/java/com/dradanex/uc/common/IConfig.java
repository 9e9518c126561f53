/*
 * Lookup of string settings by key, with an optional fallback value.
 */
package com.dradanex.uc.common;

public interface IConfig
{
    public abstract String getValue( String pKey );
    public abstract String getValue( String pKey,String pDefault );
}
