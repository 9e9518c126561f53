/*
 * Mutable audit event filled through setters: a start marker, the sending user, several BigDecimal
 * ids and string parameters added one at a time. getAssocId reads back an association id as a
 * BigDecimal.
 */
package com.dradanex.svcs.itfc.auditing;

import java.math.BigDecimal;

public interface IAuditEvent {

    public void setStart();

    public BigDecimal getAssocId();

    public void setFrom(String fromUser);

    public void setPid(BigDecimal pid);

    public void setSid(BigDecimal sid);

    public void setTid(BigDecimal tid);

    public void setAid(BigDecimal aid);

    public void setPrimary(BigDecimal primary);

    public void setSecondary(BigDecimal secondary);

    public void addParam(String parameter);
}
