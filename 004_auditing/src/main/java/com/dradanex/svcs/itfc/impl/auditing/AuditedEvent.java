/*
 * Holds one row of an audit query result as an immutable event. The constructor copies each column
 * it needs from the ResultSet's current row, and the accessors return those copies. getText fills
 * numbered placeholders in the default text with the row's flex values. isIncomplete reports
 * whether incomplete_count differs from a positive expect_count.
 */
package com.dradanex.svcs.itfc.impl.auditing;

import com.dradanex.svcs.itfc.auditing.IAuditedEvent;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implementation of the IAuditedEvent interface.
 * 
 */
public class AuditedEvent implements IAuditedEvent {

	private final String				m_szFrom;
	private final Timestamp				m_cDate;
	private final String				m_szAid;
	private final String				m_szI18n;
	private final String				m_szText;
	private final String				m_szPrimary;
	private final String				m_szSecondary;
	private final ArrayList<String>		m_cFlex;
	private final boolean				m_bIncomplete;
	
	/**
	 * Create an audited entry from the given result set record.
	 * @param cRs
	 * @throws SQLException if things go bad
	 */
	public AuditedEvent( final ResultSet cRs ) throws SQLException {
		
		m_szFrom = cRs.getString("event_from");
		m_cDate = cRs.getTimestamp("event_date");
		
		final BigDecimal	cAid = cRs.getBigDecimal("event_assoc");
		
		// A null assoc id becomes an empty string, so getAid never returns null.
		m_szAid = cAid != null ? cAid.toString() : "";
		m_szI18n = cRs.getString("text_i18n");
		m_szText = cRs.getString("text_default");

		m_szPrimary = cRs.getString("primary_user");
		m_szSecondary = cRs.getString("secondary_user");
		
		m_cFlex = new ArrayList<String>( 10 );
		// Null flex columns are skipped, so later values shift down. If event_flex_0 is null and
		// event_flex_1 is "x", the list is ["x"] and "x" fills {0}.
		for ( int i = 0; i < 10; ++i ) {
			if ( cRs.getString("event_flex_" + i) != null ) {
				m_cFlex.add( cRs.getString("event_flex_" + i) );
			}
		}
		
		final int iExpected = cRs.getInt("expect_count");
		
		// A row counts as incomplete only when the expected count is positive and differs from
		// incomplete_count. For example, expect 3 with count 2 gives true, while expect 0 always
		// gives false. getInt returns 0 for SQL NULL, so a missing expectation also gives false.
		m_bIncomplete = ( iExpected > 0 && cRs.getInt("incomplete_count") != iExpected );
	}

	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAuditedEvent#getTime()
	 */
	@Override
	public Date getTime() {
		return m_cDate;
	}

	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAuditedEvent#getFrom()
	 */
	@Override
	public String getFrom() {
		return m_szFrom;
	}
	
	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAuditedEvent#getI18n()
	 */
	@Override
	public String getI18n() {
		return m_szI18n;
	}

	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAuditedEvent#getText()
	 */
	@Override
	public String getText() {
		
		String szText = m_szText;
		
		// Each {i} is replaced by flex value i; for example, "{0} logged in" with ["bob"] gives
		// "bob logged in". Placeholders with no matching value stay as written.
		for ( int i = 0; i < m_cFlex.size(); ++i ) {
			szText = szText.replace( "{" + i + "}", m_cFlex.get(i) );
		}
		
		return szText;
	}
	
	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAuditedEvent#getText(java.lang.String)
	 */
	@Override
	public String getText( final String szI18n ) {
		
		// Same substitution as getText, but applied to a template supplied by the caller instead
		// of the stored default text.
		String szText = szI18n;
		
		for ( int i = 0; i < m_cFlex.size(); ++i ) {
			szText = szText.replace( "{" + i + "}", m_cFlex.get(i) );
		}
		
		return szText;
	}

	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAuditedEvent#getAid()
	 */
	@Override
	public String getAid() {
		return m_szAid;
	}

	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAuditedEvent#getPrimary()
	 */
	@Override
	public String getPrimary() {
		return m_szPrimary;
	}
	
	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAuditedEvent#getSecondary()
	 */
	@Override
	public String getSecondary() {
		return m_szSecondary;
	}

	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAuditedEvent#isIncomplete()
	 */
	@Override
	public boolean isIncomplete() {
		return m_bIncomplete;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		final StringBuilder cDump = new StringBuilder(1024);
		
		// Prints the substituted text rather than the raw template.
		cDump.append("Text      : ").append( getText() ).append('\n');
		cDump.append("Date      : ").append( m_cDate ).append('\n');
		cDump.append("From      : ").append( m_szFrom ).append('\n');
		cDump.append("Primary   : ").append( m_szPrimary ).append('\n');
		cDump.append("Secondary : ").append( m_szSecondary ).append('\n');
		cDump.append("Aid       : ").append( m_szAid ).append('\n');
		cDump.append("Incomplete: ").append( m_bIncomplete ).append('\n');
		cDump.append("Flex     : ").append( m_cFlex );
		
		return cDump.toString();
	}
}
