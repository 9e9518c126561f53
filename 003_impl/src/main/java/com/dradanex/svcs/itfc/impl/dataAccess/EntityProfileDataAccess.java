/*
 * Stores and queries per-entity profile attributes as name/value rows in auth_user_profile, one
 * row per attribute, keyed by a numeric entity ID. Each public method opens the connection with
 * connectToDb, runs one prepared statement per attribute or a single query, and calls closeDb in a
 * finally block so it runs even when a statement throws. insert, update and remove return the
 * summed executeUpdate counts. getAttributes rebuilds the attribute map for one ID, and search
 * builds a query at run time that returns the IDs whose attributes match every non-empty search
 * value.
 */
package com.dradanex.svcs.itfc.impl.dataAccess;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.NameValuePair;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.uc.common.db.I18nHelper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EntityProfileDataAccess extends DbDataAccess {

	/**
	 * The attribute name column.
	 */
	private static final String ATTRNAME = "ATTRNAME";

	/**
	 * The attribute value column.
	 */
	private static final String ATTRVALUE = "ATTRVALUE";

	/**
	 * The name of the id column.
	 */
	private static final String ID = "ID";

	/**
	 * The name of the table for entity profiles.
	 */
	private static final String TABLE_NAME = "auth_user_profile";

	private static final String USER_TABLE_NAME = "auth_users";

	/**
	 * The SQL insert statement.
	 */
	private static final String INSERT = "INSERT INTO " + TABLE_NAME + " (ID, ATTRNAME, ATTRVALUE) " + "VALUES (?, ?, ?)";

	/**
	 * The SQL update statement.
	 */
	private static final String UPDATE = "UPDATE " + TABLE_NAME + " SET ATTRVALUE=? " + "WHERE ID=? AND ATTRNAME=?";

	/**
	 * The SQL statement to get all entity profile attributes.
	 */
	private static final String SELECT = "SELECT ATTRNAME, ATTRVALUE FROM " + TABLE_NAME + " WHERE ID=?";

	/**
	 * The SQL remove attribute statement.
	 */
	private static final String REMOVE = "DELETE FROM " + TABLE_NAME + " WHERE ID=? AND ATTRNAME=?";

	/**
	 * The SQL statement to remove all entity attributes.
	 */
	private static final String REMOVE_ALL = "DELETE FROM " + TABLE_NAME + " WHERE ID=?";

	/**
	 * The SQL statement for searching for profile attributes.
	 */
	private static final String SEARCH = "SELECT DISTINCT E.ID FROM " + TABLE_NAME + " E, " + USER_TABLE_NAME + " U ";

	/**
	 * Shared by all instances; each method calls its prepare on a parameter index before a value
	 * is bound to that index.
	 */
	private static I18nHelper m_cHelper = new I18nHelper();

	public EntityProfileDataAccess(AAADatabase cDatabase) {
		super(cDatabase);
	}

	/**
	 * Adds one row per map entry and returns how many rows were inserted. id must parse as a
	 * number because each pass binds it as a BigDecimal; an empty map returns 0 without parsing
	 * id. A statement is prepared and closed on each pass, so a failure partway through leaves the
	 * earlier rows inserted and the exception propagates.
	 */
	public int insert(String id, Map<String, String> attributes) throws SQLException {
		int rows = 0;
		try {
			connectToDb();

			for (Iterator<Map.Entry<String, String>> i = attributes.entrySet().iterator(); i.hasNext();) {
				try {
					m_cPreparedStmt = m_cConnection.prepareStatement(INSERT);
					m_cPreparedStmt.setBigDecimal(1, new BigDecimal(id));

					Map.Entry<String, String> entry = i.next();
					String attrName = entry.getKey();
					String attrValue = entry.getValue();

					m_cHelper.prepare(m_cPreparedStmt, 2);
					m_cHelper.prepare(m_cPreparedStmt, 3);
					
					m_cPreparedStmt.setString(2, attrName);
					m_cPreparedStmt.setString(3, attrValue);

					rows += m_cPreparedStmt.executeUpdate();
				} finally {
					if (m_cPreparedStmt != null) {
						m_cPreparedStmt.close();
					}
				}
			}
		} finally {
			closeDb();
		}
		return rows;
	}

	/**
	 * Changes the stored value of each named attribute of id and returns the number of rows
	 * changed; an entry with no matching row is not inserted and adds 0. For example, {a=1, b=2}
	 * where only a is stored returns 1.
	 */
	public int update(String id, Map<String, String> attributes) throws SQLException {
		int rows = 0;
		try {
			connectToDb();

			for (Iterator<Map.Entry<String, String>> i = attributes.entrySet().iterator(); i.hasNext();) {
				try {
					m_cPreparedStmt = m_cConnection.prepareStatement(UPDATE);

					Map.Entry<String, String> entry = i.next();
					String attrName = entry.getKey();
					String attrValue = entry.getValue();

					// Parameter order follows UPDATE: the value first, then the ID, then the
					// attribute name.
					m_cHelper.prepare(m_cPreparedStmt, 1);
					m_cHelper.prepare(m_cPreparedStmt, 2);
					m_cHelper.prepare(m_cPreparedStmt, 3);
					
					m_cPreparedStmt.setString(1, attrValue);
					m_cPreparedStmt.setBigDecimal(2, new BigDecimal(id));
					m_cPreparedStmt.setString(3, attrName);					

					rows += m_cPreparedStmt.executeUpdate();
				} finally {
					if (m_cPreparedStmt != null) {
						m_cPreparedStmt.close();
					}
				}
			}
		} finally {
			closeDb();
		}
		return rows;
	}

	/**
	 * A null map deletes every attribute of id; otherwise one delete runs per key and the map
	 * values are ignored. Returns the total rows deleted, so a key that is not stored counts 0.
	 */
	public int remove(String id, Map<String, String> attributes) throws SQLException {
		int rows = 0;
		try {
			connectToDb();

			if (attributes == null) {
				try {
					m_cPreparedStmt = m_cConnection.prepareStatement(REMOVE_ALL);
					m_cHelper.prepare(m_cPreparedStmt, 1);

					m_cPreparedStmt.setString(1, id);

					rows += m_cPreparedStmt.executeUpdate();
				} finally {
					if (m_cPreparedStmt != null) {
						m_cPreparedStmt.close();
					}
				}
			} else {
				for (Iterator<Map.Entry<String, String>> i = attributes.entrySet().iterator(); i.hasNext();) {
					try {
						m_cPreparedStmt = m_cConnection.prepareStatement(REMOVE);

						Map.Entry<String, String> entry = i.next();
						String attrName = entry.getKey();
						
						m_cPreparedStmt.setString(1, id);
						m_cHelper.prepare(m_cPreparedStmt, 2);
						m_cPreparedStmt.setString(2, attrName);

						rows += m_cPreparedStmt.executeUpdate();
					} finally {
						if (m_cPreparedStmt != null) {
							m_cPreparedStmt.close();
						}
					}
				}
			}
		} finally {
			closeDb();
		}
		return rows;
	}

	/**
	 * Returns every attribute stored for id in a new map, which is empty when nothing is stored.
	 * If two rows share a name, the row read later overwrites the earlier one.
	 */
	public Map<String, String> getAttributes(String id) throws SQLException {
		Map<String, String> attributes = new HashMap<String, String>();
		try {
			connectToDb();

			m_cPreparedStmt = m_cConnection.prepareStatement(SELECT);
			m_cPreparedStmt.setBigDecimal(1, new BigDecimal(id));

			m_cResultSet = m_cPreparedStmt.executeQuery();
			if (m_cResultSet != null) {
				while (m_cResultSet.next()) {
					attributes.put(m_cResultSet.getString(ATTRNAME), m_cResultSet.getString(ATTRVALUE));
				}
			}
		} finally {
			closeDb();
		}
		return attributes;
	}

	/**
	 * Returns the distinct profile IDs that have a user row with USERID equal to the ID and, for
	 * each pair with a non-empty value, an attribute of that name whose value contains that value.
	 * Pairs with an empty value are skipped.
	 */
	public String[] search(List<NameValuePair> attributes) throws SQLException {
		ArrayList<String> ids = new ArrayList<String>();
		try {
			connectToDb();

			StringBuilder sb = new StringBuilder();
			sb.append(SEARCH);

			// Values bound to the query placeholders, in order.
			List<String> params = new ArrayList<String>();

			Iterator<NameValuePair> i = attributes.iterator();

			// The first loop skips pairs until one has a non-empty value and appends the WHERE
			// clause for it; the second loop appends an AND clause for each later qualifying pair.
			// If no pair qualifies, no WHERE clause is added and the join of the two tables
			// carries no condition.
			boolean there = true;
			while (there) {
				if (i.hasNext()) {
					NameValuePair ava = i.next();
					String name = ava.getName();
					String value = ava.getValue();

					if (value.length() > 0) {
						sb.append("WHERE U.USERID = E.ID AND EXISTS (SELECT 1 FROM " + TABLE_NAME + " E WHERE E.ATTRNAME=?");
						sb.append(" AND E.ATTRVALUE LIKE ? AND E.ID=U.USERID)");
						params.add(name);
						// The value is wrapped in % so LIKE matches it anywhere inside the stored
						// value; a % or _ inside the value also acts as a wildcard.
						params.add("%" + value + "%");
						there = false;
					}
				} else {
					there = false;
				}
			}

			while (i.hasNext()) {
				NameValuePair ava = i.next();
				String name = ava.getName();
				String value = ava.getValue();

				if (value.length() > 0) {
					sb.append(" AND EXISTS (SELECT 1 FROM " + TABLE_NAME + " E WHERE E.ATTRNAME=?");
					sb.append(" AND E.ATTRVALUE LIKE ? AND E.ID=U.USERID)");
					params.add(name);
					params.add("%" + value + "%");
				}
			}

			try {
				m_cPreparedStmt = m_cConnection.prepareStatement(sb.toString());
				// Placeholders are bound in the order the clauses were appended, two per clause.
				// For pairs [(city,""), (city,"Bo"), (role,"adm")], params is [city, %Bo%, role,
				// %adm%], bound to indices 1 to 4.
				for (int p = 0; p < params.size(); p++) {
					m_cPreparedStmt.setString(p + 1, params.get(p));
				}
				ResultSet cResultSet = m_cPreparedStmt.executeQuery();
				while (cResultSet.next()) {
					ids.add(cResultSet.getString(1));
				}
			} finally {
				if (m_cPreparedStmt != null) {
					m_cPreparedStmt.close();
				}
			}

		} finally {
			closeDb();
		}

		String[] array = new String[ids.size()];
		return ids.toArray(array);
	}

	@Override
	public ICredential get(String id) {
		return null;
	}

	@Override
	public List<ICredential> find(String value, List<ICredential> enclosingCreds) {
		return null;
	}

	@Override
	public List<ICredential> search(List<ICredential> enclosingCreds, Map<String, String> attributes,
			List<String> type, int depth) throws MargaritaCredentialException {
		return null;
	}

	@Override
	public boolean insert(ICredential cCred) {
		return false;
	}

	@Override
	public boolean remove(ICredential cCred) {
		return false;
	}

	@Override
	public boolean update(ICredential cCred) {
		return false;
	}
}
