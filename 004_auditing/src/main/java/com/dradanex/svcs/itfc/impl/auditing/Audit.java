package com.dradanex.svcs.itfc.impl.auditing;

import com.dradanex.svcs.itfc.auditing.IAudit;
import com.dradanex.svcs.itfc.auditing.IAuditEvent;
import com.dradanex.svcs.itfc.auditing.IAuditFilter;
import com.dradanex.svcs.itfc.auditing.IAuditedEvent;

import java.math.BigDecimal;
import java.util.List;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Implementation of the IAudit interface.
 * 
 */
public class Audit implements IAudit {

	private final NamedParameterJdbcTemplate	m_cJdbc;
	private BigDecimal							m_cApp;
	private AuditQuery							m_cQuery;

	private String m_szNextSeqIdSql;
	private String m_szSql;

	/**
	 * Create the IAudit instance.
	 * @param cDS which DataSource to use
	 */
	public Audit( final DataSource cDS )
	{
		m_cJdbc = new NamedParameterJdbcTemplate( cDS );
	}
	
	/**
	 * Initialise the app id value.
	 * @param cApp
	 */
	public void setAppId( final BigDecimal cApp ) {
		m_cApp = cApp;
	}

	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAudit#createEvent()
	 */
	@Override
	public IAuditEvent createEvent() {
		return new AuditEvent( m_cApp );
	}

	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAudit#logEvent(com.dradanex.svcs.itfc.auditing.IAuditEvent)
	 */
	@Override
	public void logEvent( final IAuditEvent cAuditEvent ) {
		// Only events made by createEvent() can be logged. Any other IAuditEvent implementation
		// throws ClassCastException here.
		final AuditEvent cEvent = (AuditEvent)cAuditEvent;
		if ( cEvent.isStart() ) {
			// Only a sequence-start event draws a new assoc id from the sequence SQL. Later events
			// in that sequence must carry the id through setAid(). The empty map is passed because
			// the template takes a parameter map even when the SQL binds none.
			final BigDecimal cId = m_cJdbc.queryForObject( m_szNextSeqIdSql, new TreeMap<String, Object>(), BigDecimal.class );
			cEvent.setAid( cId );
		}
		m_cJdbc.update( m_szSql, cEvent.buildParams() );
	}

	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAudit#createQuery()
	 */
	@Override
	public IAuditFilter createQuery() {
		return new AuditFilter();
	}

	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAudit#query(com.dradanex.svcs.itfc.auditing.IAuditFilter)
	 */
	@Override
	public List<IAuditedEvent> query( final IAuditFilter cFilter ) {
		// The filter must come from createQuery(), or the cast fails.
		return m_cQuery.query( (AuditFilter)cFilter );
	}

	/**
	 * The SQL query used to get the next assoc id value.
	 * 
	 * @param szSql
	 */
	public void setNextSeqIdSql( final String szSql ) {
		// Both SQL setters trim their argument, so passing null throws NullPointerException.
		m_szNextSeqIdSql = szSql.trim();
	}

	/**
	 * Initialise the insert SQL statement to use when logging audit entry.
	 * @param szSql
	 */
	public void setSql( final String szSql ) {
		m_szSql = szSql.trim();
	}

	/**
	 * Sets the audit query engine object.
	 * 
	 * @param cQuery
	 */
	public void setQuery( final AuditQuery cQuery ) {
		m_cQuery = cQuery;
	}
}
