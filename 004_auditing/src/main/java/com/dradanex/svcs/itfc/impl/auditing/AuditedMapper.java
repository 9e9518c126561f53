/*
 * Turns each row of the audit query result into an AuditedEvent. AuditQuery passes a fresh
 * instance to the JDBC template, and the event's constructor reads every column itself.
 */
package com.dradanex.svcs.itfc.impl.auditing;

import com.dradanex.svcs.itfc.auditing.IAuditedEvent;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * ResultSet row mapper for IAuditedEvent objects.
 * 
 */
public class AuditedMapper implements RowMapper<IAuditedEvent> {

	/**
	 * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
	 */
	@Override
	public IAuditedEvent mapRow(ResultSet cRs, int iRow) throws SQLException {
		
		return new AuditedEvent(cRs);
	}
}
