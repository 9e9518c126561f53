/*
 * Mutable pair of strings, taken as list elements by IEntityProfileManager.searchProfiles.
 */
package com.dradanex.svcs.itfc.aaa.api;

public class NameValuePair {
    private String m_szName;
    private String m_szValue;

    /**
     * Leaves both fields null until the setters run.
     */
    public NameValuePair() {
        super();
    }

    public NameValuePair(String name, String value) {
        m_szName = name;
        m_szValue = value;
    }

    public String getName() {
        return m_szName;
    }
    public void setName(String name) {
        m_szName = name;
    }

    public String getValue() {
        return m_szValue;
    }
    public void setValue(String value) {
        m_szValue = value;
    }
}
