/*
 * Auditor that creates events to fill in and log, and creates filters used to query events already
 * logged.
 */
package com.dradanex.svcs.itfc.auditing;

import java.util.List;

public interface IAudit {

    public IAuditEvent createEvent();

    public void logEvent(IAuditEvent event);

    public IAuditFilter createQuery();

    public List<IAuditedEvent> query(IAuditFilter filter);
}
