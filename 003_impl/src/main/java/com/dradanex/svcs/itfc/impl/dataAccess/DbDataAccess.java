package com.dradanex.svcs.itfc.impl.dataAccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base of the data access classes kept in the database. Each call opens a connection with
 * connectToDb and releases it with closeDb.
 */
public abstract class DbDataAccess extends DataAccess {

	protected final AAADatabase m_cDatabase;
	protected Connection m_cConnection = null;
	protected PreparedStatement m_cPreparedStmt = null;
	protected ResultSet m_cResultSet = null;

	public DbDataAccess( AAADatabase cDatabase ) {
		m_cDatabase = cDatabase;
	}

	protected void connectToDb() throws SQLException {
		m_cConnection = m_cDatabase.getConnection();
	}

	/**
	 * Safe to repeat. The closed connection stays set, so a later call on it fails with
	 * SQLException rather than NullPointerException.
	 */
	protected void closeDb() {
		try {
			if( m_cResultSet != null ) {
				m_cResultSet.close();
			}
		} catch( SQLException e ) {
		}
		try {
			if( m_cPreparedStmt != null ) {
				m_cPreparedStmt.close();
			}
		} catch( SQLException e ) {
		}
		try {
			if( m_cConnection != null ) {
				m_cConnection.close();
			}
		} catch( SQLException e ) {
		}
		m_cResultSet = null;
		m_cPreparedStmt = null;
	}
}
