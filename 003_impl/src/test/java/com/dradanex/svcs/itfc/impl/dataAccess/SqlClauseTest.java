/*
 * Checks SqlClause.generateSql, which builds a SELECT from a column, a set of tables, AND clauses
 * and OR clauses, and addParams, which binds each clause's value in the same order.
 */
package com.dradanex.svcs.itfc.impl.dataAccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class SqlClauseTest {

	@Test
	void generatesTheStatementAndBindsItsValuesInOrder() throws Exception {
		// Linked sets keep insertion order, so the expected text and the bind positions are
		// predictable.
		final HashSet<String> cTables = new LinkedHashSet<String>( List.of( "auth_users", "auth_namespaces" ) );
		final HashSet<SqlClause> cAnd = new LinkedHashSet<SqlClause>();
		cAnd.add( new SqlClause( "USERNAME = ?", "bob" ) );
		cAnd.add( new SqlClause( "ID = NAMESPACE" ) );
		// This clause equals the first one, so the set drops it and "bob" is bound only once.
		cAnd.add( new SqlClause( "USERNAME = ?", "bob" ) );
		final HashSet<SqlClause> cOr = new LinkedHashSet<SqlClause>();
		cOr.add( new SqlClause( "USERID = ?", Long.valueOf( 7 ) ) );
		cOr.add( new SqlClause( "USER_ROLE = ?", "admin" ) );

		// AND clauses are joined in order, and the OR group is put in parentheses after them.
		assertEquals( "SELECT USERID FROM auth_users, auth_namespaces WHERE USERNAME = ? AND ID = NAMESPACE AND (USERID = ? OR USER_ROLE = ?)",
				SqlClause.generateSql( "USERID", cTables, cAnd, cOr ) );
		// With no AND clauses, the OR clauses stand without parentheses.
		assertEquals( "SELECT USERID FROM auth_users WHERE USERID = ? OR USER_ROLE = ?",
				SqlClause.generateSql( "USERID", new HashSet<String>( List.of( "auth_users" ) ), null, cOr ) );
		// An empty AND set and no OR set give no WHERE.
		assertEquals( "SELECT * FROM t", SqlClause.generateSql( "*", new HashSet<String>( List.of( "t" ) ), new HashSet<SqlClause>(), null ) );

		final List<String> cBound = new ArrayList<String>();
		// The proxy records each setter call on the statement as its name, position and value.
		final PreparedStatement cStmt = (PreparedStatement)Proxy.newProxyInstance( getClass().getClassLoader(), new Class<?>[] { PreparedStatement.class },
				( p, m, a ) -> cBound.add( m.getName() + " " + a[0] + "=" + a[1] ) );
		SqlClause.addParams( cStmt, cAnd, cOr );
		// Positions count from 1 across the AND clauses and then the OR clauses. A Long is bound
		// with setLong, and a clause with no value takes no position.
		assertEquals( List.of( "setString 1=bob", "setLong 2=7", "setString 3=admin" ), cBound );
		assertTrue( cAnd.contains( new SqlClause( "USERNAME = ?", "bob" ) ) );
	}
}
