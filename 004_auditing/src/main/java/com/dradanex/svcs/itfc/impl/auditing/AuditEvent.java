package com.dradanex.svcs.itfc.impl.auditing;

import com.dradanex.svcs.itfc.auditing.IAuditEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implementation of the IAuditEvent interface.
 * 
 */
public class AuditEvent implements IAuditEvent {

	private boolean					m_bStart;
	
	private final BigDecimal		m_cApp;
	
	private String					m_szFrom;
	
	private BigDecimal				m_cAid;
	private BigDecimal				m_cPid;
	private BigDecimal				m_cSid;
	private BigDecimal				m_cTid;
	
	private BigDecimal				m_cPrimary;
	private BigDecimal				m_cSecondary;
	
	private ArrayList<String>		m_cFlex;

	/**
	 * Create the IAuditEvent instance.
	 * 
	 * @param cApp
	 */
	public AuditEvent( final BigDecimal cApp )
	{
		m_cApp		= cApp;
		m_bStart	= false;
		// The capacity of ten matches the flex0..flex9 parameters written by buildParams().
		m_cFlex		= new ArrayList<String>( 10 );
	}
	
	/**
	 * Mark this event as the start of a sequence.
	 */
	public void setStart() {
		m_bStart = true;
	}

	/**
	 * Test if this event is marked as the start of a sequence.
	 * 
	 * @return true if the event is marked as start of sequence, else false
	 */
	public boolean isStart() {
		return m_bStart;
	}

	/**
	 * Get the current aid value.
	 * 
	 * Note that this value is only correctly set if the event is marked as being the start of a sequence.
	 * 
	 * @return the current assoc id value, may be null
	 */
	public BigDecimal getAssocId() {
		return m_cAid;
	}

	/**
	 * Set the from field.
	 * @param szFrom
	 */
	@Override
	public void setFrom( final String szFrom ) {
		m_szFrom = szFrom;
	}

	/**
	 * Set the Pid value.
	 * @param cPid
	 */
	@Override
	public void setPid( final BigDecimal cPid ) {
		m_cPid = cPid;
	}

	/**
	 * Set the Sid value.
	 * @param cSid
	 */
	@Override
	public void setSid( final BigDecimal cSid ) {
		m_cSid = cSid;
	}

	/**
	 * Set the Tid value.
	 * @param cTid
	 */
	@Override
	public void setTid( final BigDecimal cTid ) {
		m_cTid = cTid;
	}

	/**
	 * Set the aid value.
	 * Note that starting a sequence via logEvent() on the IAudit instance will set this value internally.
	 * @param cAid
	 */
	@Override
	public void setAid( final BigDecimal cAid ) {
		m_cAid = cAid;
	}

	/**
	 * Set the primary value.
	 * @param cPrimary
	 */
	@Override
	public void setPrimary( final BigDecimal cPrimary ) {
		m_cPrimary = cPrimary;
	}

	/**
	 * Set the secondary value.
	 * @param cSecondary
	 */
	@Override
	public void setSecondary( final BigDecimal cSecondary ) {
		m_cSecondary = cSecondary;
	}

	/**
	 * Add a parameter to the event.
	 * @param szParam
	 */
	@Override
	public void addParam( final String szParam ) {
		m_cFlex.add( szParam );
	}

	/**
	 * Create the parameters map from the current configuration of the event.
	 * 
	 * @return the parameters map
	 */
	protected Map<String, Object> buildParams() {
		
		final TreeMap<String, Object> cParams = new TreeMap<String, Object>();
		
		final StringBuilder cBuilder = new StringBuilder(16);
		
		// The id is the app value followed by each non-null pid, sid and tid, joined by '|'. For
		// example, app 5, pid 12, no sid and tid 7 give "5|12|7". A missing value leaves no empty
		// slot, so position alone does not tell which field a value came from.
		cBuilder.append( m_cApp );
		
		if ( m_cPid != null ) {
			cBuilder.append( '|' ).append( m_cPid );
		}

		if ( m_cSid != null ) {
			cBuilder.append( '|' ).append( m_cSid );
		}

		if ( m_cTid != null ) {
			cBuilder.append( '|' ).append( m_cTid );
		}

		// Null values are put too, so every named parameter exists in the map.
		cParams.put("app", m_cApp );
		cParams.put( "from", m_szFrom );
		cParams.put( "id", cBuilder.toString() );
		
		cParams.put( "aid", m_cAid );
		
		cParams.put( "pid", m_cPid );
		cParams.put( "sid", m_cSid );
		cParams.put( "tid", m_cTid );
		
		cParams.put("primary", m_cPrimary );
		cParams.put("secondary", m_cSecondary	 );
		
		// All ten keys flex0..flex9 are always present, with null beyond the params added. Params
		// past the tenth are kept in the list but never written.
		for ( int i = 0; i < 10; ++i ) {
			if ( m_cFlex.size() > i ) {
				cParams.put( "flex" + i, m_cFlex.get(i) );
			} else {
				cParams.put( "flex" + i, null );
			}
		}
		
		return cParams;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		final StringBuilder	cBuilder = new StringBuilder(1024);

		cBuilder.append("Start    : ").append( m_bStart ).append('\n');
		cBuilder.append("App      : ").append( m_cApp ).append('\n');
		cBuilder.append("From     : ").append( m_szFrom ).append('\n');
		cBuilder.append("aid      : ").append( m_cAid ).append('\n');
		cBuilder.append("pid      : ").append( m_cPid ).append('\n');
		cBuilder.append("sid      : ").append( m_cSid ).append('\n');
		cBuilder.append("tid      : ").append( m_cTid ).append('\n');
		cBuilder.append("Primary  : ").append( m_cPrimary ).append('\n');
		cBuilder.append("Secondary: ").append( m_cSecondary ).append('\n');
		cBuilder.append("Flex     : ").append( m_cFlex );
		
		return cBuilder.toString();
	}
}
