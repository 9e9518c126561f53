package com.dradanex.svcs.itfc.impl.auditing;

import com.dradanex.svcs.itfc.impl.auditing.config.Config;
import com.dradanex.svcs.itfc.impl.auditing.config.Event;
import com.dradanex.svcs.itfc.impl.auditing.config.Group;
import com.dradanex.svcs.itfc.impl.auditing.config.Sequence;
import com.dradanex.svcs.itfc.impl.auditing.sql.AudExpect;
import com.dradanex.svcs.itfc.impl.auditing.sql.AudText;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Detects the database type and prepares the audit text and expect records.
 * 
 */
public class AuditInit {

	/**
	 * The enum is package-private; AuditApi switches on it to pick bean names.
	 */
	enum Database { MYSQL, ORACLE, POSTGRES };	
	
	private final Database		m_eDatabase;

	private AudText				m_cTextUpdate;
	private AudText				m_cTextInsert;

	private AudExpect			m_cExpectUpdate;
	private AudExpect			m_cExpectInsert;
	
	/**
	 * Create the AuditInit instance, detecting the database type from the DataSource.
	 * 
	 * @param cDs
	 * 
	 * @throws SQLException if things go bad
	 * 
	 */
	public AuditInit( final DataSource cDs ) throws SQLException
	{
		// Any product name other than MySQL or PostgreSQL, compared case-insensitively, is treated
		// as Oracle.
		try ( Connection cConn = cDs.getConnection() ) {
			final DatabaseMetaData cMeta = cConn.getMetaData();
			if ( "mysql".equalsIgnoreCase( cMeta.getDatabaseProductName() ) ) {
				m_eDatabase = Database.MYSQL;
			} else if ( "PostgreSQL".equalsIgnoreCase( cMeta.getDatabaseProductName() ) ) {
				m_eDatabase = Database.POSTGRES;
			} else {
				m_eDatabase = Database.ORACLE;
			}
		}
	}
	
	/**
	 * Get the database type.
	 * 
	 * @return whether the database is MYSQL, ORACLE or POSTGRES
	 */
	public Database getDatabase() {
		return m_eDatabase;
	}
	
	/**
	 * Update or insert the text and expect records for the configuration given.
	 * @param cAppId
	 * @param cConfig
	 */
	public void prepare( final BigDecimal cAppId, final Config cConfig ) {

		// All four SQL objects must be set before this runs. Null groups, events or sequences
		// lists are skipped and write nothing.
		if ( cConfig.groups != null ) {
			for ( final Group cGroup : cConfig.groups ) {
				// Each record is upserted: the update runs first, and the insert runs only when
				// the update returns false.
				if ( ! m_cTextUpdate.execute( cAppId, cGroup ) ) {
					m_cTextInsert.execute( cAppId, cGroup);
				}
				if ( cGroup.events != null ) {
					for ( final Event cEvent : cGroup.events ) {
						if ( ! m_cTextUpdate.execute( cAppId, cGroup, cEvent ) ) {
							m_cTextInsert.execute( cAppId, cGroup, cEvent);
						}
					}
				}
				if ( cGroup.sequences != null ) {
					for ( final Sequence cSequence : cGroup.sequences ) {

						if ( ! m_cTextUpdate.execute( cAppId, cGroup, cSequence ) ) {
							m_cTextInsert.execute( cAppId, cGroup, cSequence );
						}
						
						if ( cSequence.events != null ) {
							
							// A sequence's expect record is written only when the sequence has an
							// events list.
							if ( ! m_cExpectUpdate.execute( cAppId, cGroup.id, cSequence.id, cSequence.expected ) ) {
								m_cExpectInsert.execute( cAppId, cGroup.id, cSequence.id, cSequence.expected );
							}
							
							for ( final Event cEvent : cSequence.events ) {
								if ( ! m_cTextUpdate.execute( cAppId, cGroup, cSequence, cEvent ) ) {
									m_cTextInsert.execute( cAppId, cGroup, cSequence, cEvent );
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sets the text update object.
	 * 
	 * @param cText
	 */
	public void setUpdateTextSql( final AudText cText ) {
		m_cTextUpdate = cText;
	}

	/**
	 * Sets the text insert object.
	 * 
	 * @param cText
	 */
	public void setInsertTextSql( final AudText cText ) {
		m_cTextInsert = cText;
	}
	
	/**
	 * Sets the Expect update object.
	 * 
	 * @param cExpect
	 */
	public void setUpdateExpectSql( final AudExpect cExpect ) {
		m_cExpectUpdate = cExpect;
	}

	/**
	 * Sets the Expect insert object.
	 * 
	 * @param cExpect
	 */
	public void setInsertExpectSql( final AudExpect cExpect ) {
		m_cExpectInsert = cExpect;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		final StringBuilder cDump = new StringBuilder(1024);
		
		cDump.append("Update Text  : ").append( m_cTextUpdate ).append('\n');
		cDump.append("Insert Text  : ").append( m_cTextInsert ).append('\n');

		cDump.append("Update Expect: ").append( m_cExpectUpdate ).append('\n');
		cDump.append("Insert Expect: ").append( m_cExpectInsert );
		
		return cDump.toString();
	}
}
