/*
 * Reads and creates namespace credentials stored in auth_namespaces, each carrying a
 * case-sensitivity flag as an attribute. Two static maps, shared by every instance and guarded by
 * the class lock, cache credentials by ID and by name. get, find and findAll fill these maps from
 * the database, while insert writes a row without touching them. Database errors are logged rather
 * than thrown, so callers see false, null, or an empty or partial result.
 */
package com.dradanex.svcs.itfc.impl.dataAccess;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.svcs.itfc.impl.Credential;
import com.dradanex.uc.common.db.I18nHelper;
import com.dradanex.uc.common.validator.ObjectValidator;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NamespaceDataAccess extends DbDataAccess {

	private static Logger LOG = LoggerFactory.getLogger(NamespaceDataAccess.class);

	/**
	 * Serves both as the column name and as the attribute key under which a credential carries the
	 * flag.
	 */
	public static final String CASE_SENSITIVE = "CASE_SENSITIVE_USERNAMES";

	/**
	 * Cache entries are never removed, so once a credential is cached it is returned even if its
	 * row later changes.
	 */
	private static HashMap<String, ICredential> m_cByValue = new HashMap<String, ICredential>();
	private static HashMap<String, ICredential> m_cById = new HashMap<String, ICredential>();

	private final static I18nHelper I18N_HELPER = new I18nHelper();

	public NamespaceDataAccess(AAADatabase database) {
		super(database);
	}

	@Override
	public boolean insert(ICredential cCred) {

		// Check arguments.
		ObjectValidator.notNull("cCred", cCred);

		// Align properties names.
		String name = cCred.getValue().toString();
		String desc = cCred.getDescription();
		Object caseSensAttr = cCred.getAttribute(CASE_SENSITIVE);
		String caseSens = (caseSensAttr == null) ? null : caseSensAttr.toString();
		// A flag whose first character is n or N is stored as N; anything else, including a
		// missing or empty flag, is stored as Y. For example, no gives N and false gives Y.
		if ((caseSens == null) || (caseSens.length() == 0)
				|| (caseSens.charAt(0) != 'n') && (caseSens.charAt(0) != 'N')) {
			caseSens = "Y";
		} else {
			caseSens = "N";
		}

		// Set return value.
		boolean bRet = false;

		// No ID column is written. An SQLException is logged and leaves the result false, and the
		// new namespace is cached only when a later lookup reads it back.
		try {
			// Connect.
			connectToDb();

			// Write to database.
			m_cPreparedStmt = m_cConnection.prepareStatement("INSERT INTO auth_namespaces "
					+ "(NAME, CASE_SENSITIVE_USERNAMES, DESCRIPTION) VALUES (?, ?, ?)");

			I18N_HELPER.prepare(m_cPreparedStmt, 1);
			I18N_HELPER.prepare(m_cPreparedStmt, 2);
			I18N_HELPER.prepare(m_cPreparedStmt, 3);

			m_cPreparedStmt.setString(1, name);
			m_cPreparedStmt.setString(2, caseSens);
			m_cPreparedStmt.setString(3, desc);

			// Execute.
			m_cPreparedStmt.executeUpdate();

			// Update return value;
			bRet = true;

		} catch (SQLException e) {
			LOG.error("insert - There was a problem creating namespace [" + name + "]", e);
		} finally {
			closeDb();
		}

		return bRet;
	}

	/**
	 * Returns a credential for each row in auth_namespaces. A name already in the cache reuses the
	 * cached credential instead of the row's values, and other rows become new credentials that
	 * are cached. On an SQLException, the credentials read before the error are returned.
	 */
	public Collection<ICredential> findAll() {
		List<ICredential> creds = new ArrayList<ICredential>();
		try {
			connectToDb();
			m_cPreparedStmt = m_cConnection.prepareStatement("SELECT ID, NAME, CASE_SENSITIVE_USERNAMES, DESCRIPTION "
					+ "FROM auth_namespaces");
			m_cResultSet = m_cPreparedStmt.executeQuery();
			while (m_cResultSet.next()) {
				long lId = m_cResultSet.getLong(1);
				String id = String.valueOf(lId);
				String name = m_cResultSet.getString(2);
				String caseSens = m_cResultSet.getString(3);
				String desc = m_cResultSet.getString(4);

				// Check global cache.
				ICredential cCred = null;
				synchronized (NamespaceDataAccess.class) {
					cCred = m_cByValue.get(name);
				}

				// If not found, add to caches.
				if (cCred == null) {

					// Create credential.
					cCred = new Credential();
					cCred.setId(id);
					cCred.setType("namespace");
					cCred.setValue(name);
					cCred.setDescription(desc);
					cCred.addAttribute(CASE_SENSITIVE, caseSens);

					// Store in caches.
					synchronized (NamespaceDataAccess.class) {
						m_cById.put(cCred.getId(), cCred);
						m_cByValue.put(cCred.getValue().toString(), cCred);
					}
				}

				// Add to list.
				creds.add(cCred);
			}
		} catch (SQLException e) {
			LOG.error("findAll - Error executing SQL query.", e);
		} finally {
			closeDb();
		}

		return creds;
	}

	/**
	 * Returns the cached credential for sId, or loads it by ID and caches it under both keys. sId
	 * must parse as a number because it is bound as a BigDecimal; a NumberFormatException is not
	 * caught here. An unknown ID returns null and is not cached, so each later call queries the
	 * database again.
	 */
	@Override
	public ICredential get(String sId) {

		// Look for credential in global cache.
		ICredential creds = null;
		synchronized (NamespaceDataAccess.class) {
			creds = m_cById.get(sId);
		}

		// If the credential is not cached, look in the database.
		if (creds == null) {
			try {
				// Connect.
				connectToDb();

				// Set parameters.
				m_cPreparedStmt = m_cConnection.prepareStatement("SELECT NAME, DESCRIPTION, CASE_SENSITIVE_USERNAMES "
						+ "FROM auth_namespaces WHERE ID=?");

				I18N_HELPER.prepare(m_cPreparedStmt, 1);

				m_cPreparedStmt.setBigDecimal(1, new BigDecimal(sId));

				// Execute and fetch results.
				m_cResultSet = m_cPreparedStmt.executeQuery();

				// Assemble result into credential.
				if (m_cResultSet.next()) {
					String name = m_cResultSet.getString(1);
					String desc = m_cResultSet.getString(2);
					String caseSens = m_cResultSet.getString(3);

					// Create credential.
					creds = new Credential();
					creds.setType("namespace");
					creds.setValue(name);
					creds.setId(sId);
					creds.setDescription(desc);
					creds.addAttribute(CASE_SENSITIVE, caseSens);

					// Add to cache.
					synchronized (NamespaceDataAccess.class) {
						m_cById.put(creds.getId(), creds);
						m_cByValue.put(creds.getValue().toString(), creds);
					}
				}
			} catch (SQLException e) {
				LOG.error("findCredential - There was a problem querying for credential [" + sId + "]", e);
			} finally {
				closeDb();
			}
		}
		return creds;
	}

	/**
	 * Follows the same cache-then-database pattern as get, keyed by exact name; returns a list of
	 * zero or one credential, and enclosingCreds is not used.
	 */
	@Override
	public List<ICredential> find(String sValue, List<ICredential> enclosingCreds) {

		// Look for the credential in the global cache.
		ICredential creds = null;
		synchronized (NamespaceDataAccess.class) {
			creds = m_cByValue.get(sValue);
		}

		// If not found in the cache, look in the database.
		if (creds == null) {
			try {
				// Connect.
				connectToDb();

				// Set parameters.
				m_cPreparedStmt = m_cConnection
						.prepareStatement("SELECT ID, DESCRIPTION, CASE_SENSITIVE_USERNAMES FROM auth_namespaces "
								+ "WHERE NAME=?");

				I18N_HELPER.prepare(m_cPreparedStmt, 1);

				m_cPreparedStmt.setString(1, sValue);

				// Execute and fetch results.
				m_cResultSet = m_cPreparedStmt.executeQuery();

				// Assemble result into credential.
				if (m_cResultSet.next()) {
					long lId = m_cResultSet.getLong(1);
					String desc = m_cResultSet.getString(2);
					String caseSens = m_cResultSet.getString(3);

					// Create credential.
					creds = new Credential();
					creds.setType("namespace");
					creds.setValue(sValue);
					creds.setId(String.valueOf(lId));
					creds.setDescription(desc);
					creds.addAttribute(CASE_SENSITIVE, caseSens);

					// Add to cache.
					synchronized (NamespaceDataAccess.class) {
						m_cById.put(creds.getId(), creds);
						m_cByValue.put(creds.getValue().toString(), creds);
					}
				}
			} catch (SQLException e) {
				LOG.error("findCredential - There was a problem querying for credential [" + sValue + "]", e);
			} finally {
				closeDb();
			}
		}

		// Add found credential to the list of results.
		List<ICredential> cRet = new ArrayList<ICredential>();
		if (creds != null) {
			cRet.add(creds);
		}

		// Return.
		return cRet;
	}

	@Override
	public List<ICredential> search(List<ICredential> enclosingCreds, Map<String, String> attributes,
			List<String> type, int depth) throws MargaritaCredentialException {
		return null;
	}

	@Override
	public boolean update(ICredential cCred) {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	@Override
	public boolean remove(ICredential cCred) {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	/**
	 * Returns false only when the flag attribute is exactly N; a missing flag, Y or a lowercase n
	 * all count as case-sensitive. insert writes only Y or N, so the rows it creates match this
	 * test.
	 */
	public static boolean isNsCaseSensitive(ICredential cNamespace) {

		ObjectValidator.notNull("cNamespace", cNamespace);

		boolean bRet = true;

		// Get the flag.
		Object oVal = cNamespace.getAttribute(CASE_SENSITIVE);

		// If the flag is there and is "N", the namespace is case insensitive.
		if ((oVal != null) && oVal.toString().equals("N")) {
			bRet = false;
		}

		return bRet;
	}
}
