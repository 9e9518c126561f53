package com.dradanex.svcs.itfc.impl.auditing;

import com.dradanex.svcs.itfc.auditing.IAuditFilter;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implementation of the IAuditFilter interface.
 * 
 */
public class AuditFilter implements IAuditFilter {

	private Date		m_cStart;
	private Date		m_cEnd;

	private BigDecimal	m_cForUser;
	private BigDecimal	m_cByUser;
	private BigDecimal	m_cToUser;

	private boolean		m_bOnlyIncomplete;
	
	/**
	 * Create the IAuditFilter instance.
	 */
	protected AuditFilter()
	{
		// No filter is set at first, so an untouched filter runs the combined SQL unwrapped.
		m_cStart = null;
		m_cEnd = null;
		
		m_cForUser = null;
		m_cByUser = null;
		m_cToUser = null;
		
		m_bOnlyIncomplete = false;
	}

	/**
	 * Only query for audit events that occurred AFTER a certain date/time.
	 * 
	 * @param cStart
	 * @return
	 */
	@Override
	public IAuditFilter after( final Date cStart ) {
		m_cStart = cStart;
		return this;
	}

	/**
	 * Only query for audit events that occurred BEFORE a certain date/time.
	 * 
	 * @param cEnd
	 * @return
	 */
	@Override
	public IAuditFilter before( final Date cEnd ) {
		m_cEnd = cEnd;
		return this;
	}

	/**
	 * Only query for audit events where a certain value was either the 'by' or 'to' user.
	 * 
	 * @param cPrimary
	 * @return
	 */
	@Override
	public IAuditFilter forUser( final BigDecimal cPrimary ) {
		// forUser clears by and to, and byUser/toUser clear for, so for never coexists with them.
		// By and to may both be set.
		m_cForUser = cPrimary;
		m_cByUser = null;
		m_cToUser = null;
		return this;
	}

	/**
	 * Only query for audit events where a certain value was the 'by' user.
	 * This will override any previous queries added by calling forUser().
	 * 
	 * @param cPrimary
	 * @return an IAuditFilter object
	 */
	@Override
	public IAuditFilter byUser( final BigDecimal cPrimary ) {
		m_cForUser = null;
		m_cByUser = cPrimary;
		return this;
	}

	/**
	 * Only query for audit events where a certain value was the 'to' user.
	 * This will override any previous queries added by calling forUser().
	 * 
	 * @param cPrimary
	 * @return
	 */
	@Override
	public IAuditFilter toUser( final BigDecimal cPrimary ) {
		m_cForUser = null;
		m_cToUser = cPrimary;
		return this;
	}
	
	/**
	 * Only query for audit event sequences that are incomplete.
	 * 
	 * @return an IAuditFilter object
	 */
	@Override
	public IAuditFilter onlyIncomplete() {
		// Once set, this flag cannot be cleared on the same filter.
		m_bOnlyIncomplete = true;
		return this;
	}
	
	/**
	 * Create the parameters map for this filter.
	 * 
	 * @return The map of parameters
	 */
	protected Map<String, Object> createParams() {
		
		final TreeMap<String, Object> cParams = new TreeMap<String, Object>();
		
		if ( m_cStart != null ) {
			// A key is added only when its filter is set. Dates are bound as java.sql.Timestamp
			// under "start" and "end".
			cParams.put("start", new Timestamp(m_cStart.getTime()) );
		}
		
		if ( m_cEnd != null ) {
			cParams.put("end", new Timestamp(m_cEnd.getTime()) );
		}
		
		// All three user filters bind the same "user" name. When both by and to are set, the to
		// value is put last and is the one bound.
		if ( m_cForUser != null ) {
			cParams.put("user", m_cForUser );
		}
		
		if ( m_cByUser != null ) {
			cParams.put("user", m_cByUser );
		}
		
		if ( m_cToUser != null ) {
			cParams.put("user", m_cToUser );
		}
		
		return cParams;
	}
	
	/**
	 * Test if this filter has a start date filter.
	 * @return true if it does otherwise false
	 */
	protected boolean hasStartDateFilter() {
		return m_cStart != null;
	}
	
	/**
	 * Test if this filter has an end date filter.
	 * @return true if it does otherwise false
	 */
	protected boolean hasEndDateFilter() {
		return m_cEnd != null;
	}
	
	/**
	 * Test if this filter has a for user filter.
	 * @return true if it does otherwise false
	 */
	protected boolean hasUserFilter() {
		return m_cForUser != null;
	}
	
	/**
	 * Test if this filter has a by user filter.
	 * @return true if it does otherwise false
	 */
	protected boolean hasByUserFilter() {
		return m_cByUser != null;
	}
	
	/**
	 * Test if this filter has a to user filter.
	 * @return true if it does otherwise false
	 */
	protected boolean hasToUserFilter() {
		return m_cToUser != null;
	}
	
	/**
	 * Return if the incomplete sequences filter is set on this filter.
	 * 
	 * @return true if it does otherwise false
	 */
	protected boolean filterIncomplete() {
		return m_bOnlyIncomplete;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		final StringBuilder	cBuilder = new StringBuilder(1024);

		if ( m_cStart != null ) {
			cBuilder.append("From     : ").append( m_cStart ).append('\n');
		}
		
		if ( m_cEnd != null ) {
			cBuilder.append("To       : ").append( m_cEnd ).append('\n');
		}
		
		if ( m_cForUser != null ) {
			cBuilder.append("For User : ").append( m_cForUser ).append('\n');
		}

		if ( m_cByUser != null ) {
			cBuilder.append("By User  : ").append( m_cByUser ).append('\n');
		}
		
		if ( m_cToUser != null ) {
			cBuilder.append("To User  : ").append( m_cToUser ).append('\n');
		}
		
		cBuilder.append("Incomp   : ").append( m_bOnlyIncomplete );
		
		return cBuilder.toString();
	}
}
