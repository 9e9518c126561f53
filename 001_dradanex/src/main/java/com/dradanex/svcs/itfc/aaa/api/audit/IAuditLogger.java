/*
 * Declares an audit logger that records an untyped attribute map under a type string, with
 * internal and external action types predefined.
 */
package com.dradanex.svcs.itfc.aaa.api.audit;

import java.util.Map;

public interface IAuditLogger {

    public static final String INTERNAL_ACTION = "internal_action";

    public static final String EXTERNAL_ACTION = "external_action";

    public void log(Map attrMap, String type);
}
