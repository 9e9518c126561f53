/*
 * Fluent filter: each method returns an IAuditFilter, so date range, user and incompleteness
 * conditions can be chained before the filter is passed to a query.
 */
package com.dradanex.svcs.itfc.auditing;

import java.math.BigDecimal;
import java.util.Date;

public interface IAuditFilter {

    public IAuditFilter after(Date date);

    public IAuditFilter before(Date date);

    public IAuditFilter forUser(BigDecimal uid);

    public IAuditFilter toUser(BigDecimal uid);

    public IAuditFilter byUser(BigDecimal uid);

    public IAuditFilter onlyIncomplete();
}
