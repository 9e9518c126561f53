package com.dradanex.example;

import com.dradanex.svcs.factory.DefaultAppServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * Starts the services from the shipped application folder, as the example host does.
 */
public abstract class ServicesTest {

	public static DefaultAppServiceFactory s_cFactory;
	public static ExampleHost s_cHost;

	@BeforeAll
	public static void start() {
		s_cFactory = new DefaultAppServiceFactory();
		s_cHost = new ExampleHost( ExampleHost.findAppDir() );
		s_cFactory.startup( s_cHost );
		s_cHost.setup( s_cFactory );
	}

	@AfterAll
	public static void stop() {
		s_cFactory.shutdown();
	}

	/**
	 * The services' database, for what the tests set up or look at directly.
	 */
	public static PGSimpleDataSource dataSource() {
		final PGSimpleDataSource cDs = new PGSimpleDataSource();
		cDs.setUrl( System.getProperty( "db.url", System.getenv().getOrDefault( "DB_URL", "jdbc:postgresql://localhost:5432/margarita?stringtype=unspecified" ) ) );
		cDs.setUser( "postgres" );
		return cDs;
	}

	private static PreparedStatement prepare( final Connection cConn, final String szSql, final Object... aParams ) throws SQLException {
		final PreparedStatement cStmt = cConn.prepareStatement( szSql );
		for( int i = 0; i < aParams.length; i++ ) {
			cStmt.setObject( i + 1, aParams[i] );
		}
		return cStmt;
	}

	/**
	 * The first column of the first row, 0 when there is none.
	 */
	public static long count( final String szSql, final Object... aParams ) throws SQLException {
		try( Connection cConn = dataSource().getConnection(); PreparedStatement cStmt = prepare( cConn, szSql, aParams ); ResultSet cRs = cStmt.executeQuery() ) {
			return cRs.next() ? cRs.getLong( 1 ) : 0;
		}
	}

	public static int execute( final String szSql, final Object... aParams ) throws SQLException {
		try( Connection cConn = dataSource().getConnection(); PreparedStatement cStmt = prepare( cConn, szSql, aParams ) ) {
			return cStmt.executeUpdate();
		}
	}

	/**
	 * A name no earlier run has used.
	 */
	public static String unique( final String szPrefix ) {
		return szPrefix + UUID.randomUUID().toString().substring( 0, 8 );
	}
}
