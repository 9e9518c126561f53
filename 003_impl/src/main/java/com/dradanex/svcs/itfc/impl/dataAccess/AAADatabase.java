package com.dradanex.svcs.itfc.impl.dataAccess;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * The AAA store: hands out connections from the configured DataSource.
 */
public class AAADatabase {

	private DataSource m_cDataSource = null;

	public void setDataSource( DataSource cDataSource ) {
		m_cDataSource = cDataSource;
	}

	public Connection getConnection() throws SQLException {
		return m_cDataSource.getConnection();
	}
}
