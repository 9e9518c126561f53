/*
 * Audit entry point that is initialised with an internal application name, lists audit groups and
 * creates auditors.
 */
package com.dradanex.svcs.itfc.auditing;

import java.util.List;

public interface IAuditApi {

    public void init(String internalAppName);

    public List<IAuditGroupType> getGroups();

    public IAudit createAuditor();
}
