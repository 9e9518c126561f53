/*
 * Read-only logged event: time, sender, text with an optional locale, ids as strings rather than
 * the BigDecimal values set on events, and an incomplete flag.
 */
package com.dradanex.svcs.itfc.auditing;

import java.util.Date;

public interface IAuditedEvent {

    public Date getTime();

    public String getFrom();

    public String getI18n();

    public String getText();

    public String getText(String locale);

    public String getAid();

    public String getPrimary();

    public String getSecondary();

    public boolean isIncomplete();
}
