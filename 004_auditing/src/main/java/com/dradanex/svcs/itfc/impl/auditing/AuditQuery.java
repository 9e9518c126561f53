package com.dradanex.svcs.itfc.impl.auditing;

import com.dradanex.svcs.itfc.auditing.IAuditedEvent;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * A class to perform the audit query functionality and process the result set.
 * 
 */
public class AuditQuery {

	private NamedParameterJdbcTemplate			m_cJdbc;
	
	private String					m_szBaseSql;
	private String					m_szIncompleteSql;
	private String					m_szCombinedSql;
	
	private String					m_szFilterDateStartSql;
	private String					m_szFilterDateEndSql;

	private String					m_szFilterForUserSql;
	private String					m_szFilterByUserSql;
	private String					m_szFilterToUserSql;
	private String					m_szFilterOnlyUserSql;

	private String					m_szFilterIncompleteSql;
	
	/**
	 * Create the object from the given DataSource.
	 * @param cDS the DataSource
	 */
	public AuditQuery( final DataSource cDS ) {
		m_cJdbc = new NamedParameterJdbcTemplate( cDS );
	}
	
	/**
	 * Query the audit events based on the filter given.
	 * @param cFilter
	 * @return The list of IAuditedEvent objects
	 */
	public List<IAuditedEvent> query( final AuditFilter cFilter ) {

		// Each active filter wraps the SQL built so far by replacing $base$ in its template. The
		// order sets the nesting: start date innermost, then end date, then the user filter, with
		// incomplete outermost. For example, start plus incomplete gives the incomplete template
		// holding the start template, which holds the combined SQL.
		String szSql = m_szCombinedSql;
		
		if ( cFilter.hasStartDateFilter() ) {
			szSql = m_szFilterDateStartSql.replace( "$base$", szSql );
		}
		
		if ( cFilter.hasEndDateFilter() ) {
			szSql = m_szFilterDateEndSql.replace( "$base$", szSql );
		}
		
		// At most one user template is applied. For wins over the others, and by and to together
		// use the only-user template.
		if ( cFilter.hasUserFilter() ) {
			szSql = m_szFilterForUserSql.replace( "$base$", szSql );
		} else if (cFilter.hasByUserFilter() && cFilter.hasToUserFilter()) {
			szSql = m_szFilterOnlyUserSql.replace( "$base$", szSql );
		} else if ( cFilter.hasByUserFilter() ) {
			szSql = m_szFilterByUserSql.replace( "$base$", szSql );
		} else if ( cFilter.hasToUserFilter() ) {
			szSql = m_szFilterToUserSql.replace( "$base$", szSql );
		}
		
		if ( cFilter.filterIncomplete() ) {
			szSql = m_szFilterIncompleteSql.replace( "$base$", szSql );
		}
		
		// Each row becomes one AuditedEvent.
		return m_cJdbc.query( szSql, cFilter.createParams(), new AuditedMapper() );
	}
	
	/**
	 * Sets the base SQL to use for a query.
	 * 
	 * @param szSql
	 */
	public void setBaseSql( final String szSql ) {
		// Base and incomplete SQL may be set in either order, and the combined SQL is built once
		// both exist. Until then it stays null.
		m_szBaseSql = szSql.trim();
		
		if ( m_szIncompleteSql != null ) {
			m_szCombinedSql = m_szBaseSql.replace( "$incomplete$", m_szIncompleteSql );
		}
	}
	
	/**
	 * Sets the incomplete part of the base SQL query.
	 * 
	 * @param szSql
	 */
	public void setIncompleteSql( final String szSql ) {
		m_szIncompleteSql = szSql.trim();
		
		if ( m_szBaseSql != null ) {
			m_szCombinedSql = m_szBaseSql.replace( "$incomplete$", m_szIncompleteSql );
		}
	}
	
	/**
	 * Sets the start date filter SQL query.
	 * @param szSql
	 */
	public void setStartDateFilterSql( final String szSql ) {
		m_szFilterDateStartSql = szSql.trim();
	}
	
	/**
	 * Sets the end date filter SQL query.
	 * @param szSql
	 */
	public void setEndDateFilterSql( final String szSql ) {
		m_szFilterDateEndSql = szSql.trim();
	}
	
	/**
	 * Sets the for user filter SQL query.
	 * @param szSql
	 */
	public void setForUserFilterSql( final String szSql ) {
		m_szFilterForUserSql = szSql.trim();
	}
	
	/**
	 * Sets the to user filter SQL query.
	 * @param szSql
	 */
	public void setToUserFilterSql( final String szSql ) {
		m_szFilterToUserSql = szSql.trim();
	}
	
	/**
	 * Sets the by user filter SQL query.
	 * @param szSql
	 */
	public void setByUserFilterSql( final String szSql ) {
		m_szFilterByUserSql = szSql.trim();
	}
	
	/**
	 * Sets the only user filter SQL query.
	 * @param szSql
	 */
	public void setOnlyUserFilterSql( final String szSql ) {
		m_szFilterOnlyUserSql = szSql.trim();
	}
	
	/**
	 * Sets the only incomplete filter SQL query.
	 * @param szSql
	 */
	public void setIncompleteFilterSql( final String szSql ) {
		m_szFilterIncompleteSql = szSql.trim();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		final StringBuilder cDump = new StringBuilder(1024);
		
		cDump.append("Base             : ").append( m_szBaseSql ).append('\n');
		cDump.append("Incomplete       : ").append( m_szIncompleteSql ).append('\n');
		cDump.append("Combined         : ").append( m_szCombinedSql ).append('\n');
		cDump.append("Start Date Filter: ").append( m_szFilterDateStartSql ).append('\n');
		cDump.append("End Date Filter  : ").append( m_szFilterDateEndSql ).append('\n');
		cDump.append("For User Filter  : ").append( m_szFilterForUserSql ).append('\n');
		cDump.append("To User Filter   : ").append( m_szFilterToUserSql ).append('\n');
		cDump.append("By User Filter   : ").append( m_szFilterByUserSql ).append('\n');
		cDump.append("Incomplete Filter: ").append( m_szFilterIncompleteSql );
		
		return cDump.toString();
	}
}
