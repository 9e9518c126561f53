/*
 * Audit group type carrying an id, an I18N string and a default string.
 */
package com.dradanex.svcs.itfc.auditing;

public interface IAuditGroupType {

    public String getId();

    public String getI18N();

    public String getDefault();
}
