/*
 * Declares a sink that takes audit log lines as a String or StringBuffer, or writes to a supplied
 * OutputStream.
 */
package com.dradanex.svcs.itfc.aaa.api.audit;

import java.io.OutputStream;

public interface IAuditLogWriter {

    public void write(StringBuffer logLine);

    public void write(String logLine);

    public void write(OutputStream stream);
}
