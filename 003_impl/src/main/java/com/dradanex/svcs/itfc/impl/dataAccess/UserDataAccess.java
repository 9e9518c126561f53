/*
 * Stores, reads, searches and deletes user accounts in the auth_users table, with each user's
 * profile attributes kept as name/value rows in auth_user_profile and each user tied to a
 * namespace row. Results come back as a username credential with enclosing namespace, password and
 * role credentials and profile attributes, built by the private create helper. Every method works
 * through the connection, statement and result-set fields shared from the base class, so each step
 * opens with connectToDb and must close with closeDb before a nested helper reconnects. Inserts
 * and updates run as one transaction and, on failure, look the name up again to tell a duplicate
 * username from other errors.
 */
package com.dradanex.svcs.itfc.impl.dataAccess;

import com.dradanex.svcs.itfc.aaa.UniqueIdGenerator;
import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.aaa.crypt.IHash;
import com.dradanex.svcs.itfc.exceptions.CredentialNotFoundException;
import com.dradanex.svcs.itfc.exceptions.DuplicateEntityException;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.svcs.itfc.impl.Credential;
import com.dradanex.uc.common.db.I18nHelper;
import com.dradanex.uc.common.validator.ObjectValidator;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * User data access over the shared database; not safe for concurrent calls on one instance because
 * every method overwrites the same statement and result-set fields.
 */
public class UserDataAccess extends DbDataAccess {

   private static Logger                   LOG      = LoggerFactory.getLogger(UserDataAccess.class);

   /**
    * Hashes plain-text passwords before insert and update write them to the PASSWORD column.
    */
   private final IHash                     m_cHash;

   /**
    * Static, so one helper is shared by every instance; it is applied to string parameters before
    * they are set.
    */
   private static I18nHelper               m_cHelper     = new I18nHelper();

   public UserDataAccess(AAADatabase cDatabase, IHash cHash) {
      super(cDatabase);
      this.m_cHash = cHash;
   }

   /**
    * Null for a user without a role, or unless the role lookup returns exactly one credential.
    */
   private ICredential getRoleCred(String szRole) {
      if (szRole == null) {
         return null;
      }
      List<ICredential> cRoleCreds = DataAccessClassFactory.getRoles().find(szRole, null);
      return (cRoleCreds.size() == 1) ? cRoleCreds.get(0) : null;
   }

   /**
    * Deletes the user's profile rows first and then the user row, so no profile rows are left
    * pointing at a missing user. Returns false, after logging, when the id is not numeric or a
    * statement fails; the second delete is not run if the first fails.
    */
   @Override
   public boolean remove(ICredential cCred) {
      boolean bRes = false;
      try {
         ObjectValidator.notNull("cCred", cCred);
         long lUserId = Long.parseLong(cCred.getId());
         connectToDb();
         m_cPreparedStmt = m_cConnection.prepareStatement("DELETE FROM auth_user_profile WHERE ID = ?");
         m_cPreparedStmt.setLong(1, lUserId);
         m_cPreparedStmt.execute();
         m_cPreparedStmt.close();
         m_cPreparedStmt = m_cConnection.prepareStatement("DELETE FROM auth_users WHERE USERID = ?");
         m_cPreparedStmt.setLong(1, lUserId);
         m_cPreparedStmt.execute();
         bRes = true;
      } catch (NumberFormatException e) {
         LOG.error("remove - Problem deleting user.", e);
      } catch (SQLException e) {
         LOG.error("remove - Problem deleting user.", e);
      } finally {
         closeDb();
      }
      return bRes;
   }

   /**
    * Loads a user by numeric id, joining to auth_namespaces to get the namespace name. Returns
    * null when no row matches; SQL errors propagate to the caller.
    */
   public ICredential create(long lId) throws SQLException  {
      String szName = null, szPassword = null, szNamespaceName = null, szRole = null;
      boolean bFound = false;

      try {
         connectToDb();
         m_cPreparedStmt = m_cConnection.prepareStatement("SELECT USERID, USERNAME, PASSWORD, NAME, USER_ROLE FROM auth_users, auth_namespaces WHERE USERID = ? AND ID=NAMESPACE");
         m_cPreparedStmt.setLong(1, lId);
         m_cResultSet = m_cPreparedStmt.executeQuery();
         if (m_cResultSet.next()) {
            szName = m_cResultSet.getString(2);
            szPassword = m_cResultSet.getString(3);
            szNamespaceName = m_cResultSet.getString(4);
            szRole = m_cResultSet.getString(5);
            bFound = true;
         }
      }
      finally {
         // The connection is closed before the nested calls below, because both the namespace
         // lookup and create open their own connection through the shared fields.
         closeDb();
      }
      if (bFound == true) {
         // Rebuilds the namespace credential by name and uses the first match as the enclosing
         // namespace.
         return create(lId, szName, szPassword, szRole, new NamespaceDataAccess(m_cDatabase).find(szNamespaceName, null).get(0));
      }
      return null;
   }

   /**
    * Changes only the username; runs on the caller's open connection and inside its transaction,
    * so it must follow connectToDb.
    */
   private void update(long lId, String szUsername) throws SQLException {
      m_cPreparedStmt = m_cConnection.prepareStatement("UPDATE auth_users SET USERNAME = ? WHERE USERID = ?");
      m_cHelper.prepare(m_cPreparedStmt, 1);
      m_cPreparedStmt.setString(1, szUsername);
      m_cPreparedStmt.setLong(2, lId);
      m_cPreparedStmt.executeUpdate();
   }

   private void updateRole(long lId, String szRole) throws SQLException {
      m_cPreparedStmt = m_cConnection.prepareStatement("UPDATE auth_users SET USER_ROLE = ? WHERE USERID = ?");
      m_cHelper.prepare(m_cPreparedStmt, 1);
      m_cPreparedStmt.setString(1, szRole);
      m_cPreparedStmt.setLong(2, lId);
      m_cPreparedStmt.executeUpdate();
   }

   /**
    * Writes username and an already hashed password together; the caller owns the connection and
    * the commit.
    */
   private void update(long lId, String szUsername, String szPassword) throws SQLException {
      m_cPreparedStmt = m_cConnection.prepareStatement("UPDATE auth_users SET USERNAME = ?, PASSWORD = ? WHERE USERID = ?");
      m_cHelper.prepare(m_cPreparedStmt, 1);
      m_cHelper.prepare(m_cPreparedStmt, 2);
      m_cPreparedStmt.setString(1, szUsername);
      m_cPreparedStmt.setString(2, szPassword);
      m_cPreparedStmt.setLong(3, lId);
      m_cPreparedStmt.executeUpdate();
   }

   /**
    * Updates username, optionally password and role, and replaces profile attributes, all in one
    * transaction. The id and namespace id are parsed from the credential and its enclosing
    * credentials, so a non-numeric id fails before any write.
    */
   @Override
   public boolean update(ICredential cCred) throws DuplicateEntityException, MargaritaCredentialException {
      long lId = 0L;
      long lNamespaceId = 0L;
      String szUsername = "";
      try {
         ICredentials cEnclosing = cCred.getAllEnclosing();
         lId = Long.parseLong(cCred.getId());
         lNamespaceId = Long.parseLong(getCredId("namespace", cEnclosing));
         szUsername = cCred.getValue().toString();
         ICredential[] cPasswordCred = null;
         // A lookup failure of any kind is swallowed here, leaving cPasswordCred null so only the
         // username is written.
         try {
            cPasswordCred = cEnclosing.getCredentialByType("password");
         } catch (Throwable e) {
         }
         connectToDb();
         m_cConnection.setAutoCommit(false);
         // A password is written only when exactly one password credential encloses the user; a
         // null value is hashed as an empty string rather than stored as NULL.
         if (cPasswordCred != null && cPasswordCred.length == 1) {
            String szPassword = "";
            if (cPasswordCred[0].getValue() != null) {
               szPassword = cPasswordCred[0].getValue().toString();
            }
            update(lId, szUsername, m_cHash.hash(szPassword));
         } else {
            // Only update the username if we are not changing the password.
            update(lId, szUsername);
         }
         // The role changes only when exactly one role credential is present; a missing role
         // leaves USER_ROLE as it is.
         try {
            ICredential[] cRole = cEnclosing.getCredentialByType("role");
            if (cRole != null && cRole.length == 1) {
               updateRole(lId, cRole[0].getValue().toString());
            }
         } catch (CredentialNotFoundException e) {
         }
         Map<Object, Object> attrs = cCred.getAttributes();
         // Profile rows are deleted and rewritten only when attributes are given, so an empty or
         // null map keeps the stored profile unchanged.
         if (attrs != null && attrs.size() > 0) {
            insertUserProfile(lId, cCred.getAttributes(), true);
         }
         m_cConnection.commit();
         return true;
      } catch (Throwable e) {
         // Rollback and restoring auto-commit each ignore their own errors so the duplicate check
         // below still runs.
         try {
            m_cConnection.rollback();
         } catch (SQLException e1) {
         }
         try {
            m_cConnection.setAutoCommit(true);
         } catch (SQLException e1) {
         }
         closeDb();
         // A name owned by a different user id in the same namespace means the update clashed with
         // another account, so DuplicateEntityException is thrown instead of the wrapped error.
         // Example: renaming user 5 to a name held by user 9 yields 9, which differs from 5.
         Long cDbUserId = getUserID(szUsername, lNamespaceId);
         if (cDbUserId != null && cDbUserId != lId) {
            throw new DuplicateEntityException("Entity with the specified username [" + szUsername + "] already exists.");
         }
         LOG.error("Error updating user:", e);
         throw new MargaritaCredentialException(e);
      } finally {
         try {
            m_cConnection.setAutoCommit(true);
         } catch (SQLException e) {
         }
         closeDb();
      }

   }

   /**
    * Creates a user row and its profile rows in one transaction and returns true on commit. A new
    * id is generated and set on the passed credential before any database work, so the credential
    * keeps that id even when the insert fails.
    */
   @Override
   public boolean insert(ICredential cCred) throws MargaritaCredentialException, DuplicateEntityException {
      ObjectValidator.notNull("cCred", cCred);
      boolean bRet = false;
      long lId = 0L;
      long lNamespaceId = 0L;
      String szName = "";
      try {
         ICredentials cEnclosing = cCred.getAllEnclosing();
         lNamespaceId = Long.parseLong(getCredId("namespace", cEnclosing));
         szName = cCred.getValue().toString();
         lId = UniqueIdGenerator.getId();
         cCred.setId(String.valueOf(lId));
         // Get the password
         String szPassword = getCredString("password", cEnclosing);
         // An empty or missing password is stored as NULL, not as the hash of an empty string.
         if (szPassword != null && !szPassword.isEmpty()) {
            szPassword = m_cHash.hash(szPassword);
         } else {
            szPassword = null;
         }
         // Get the role if one exists
         String szRole = null;
         // The role is stored only when exactly one role credential is found; none found leaves
         // USER_ROLE NULL.
         try {
            ICredential[] cRole = cEnclosing.getCredentialByType("role");
            if (cRole.length == 1) {
               szRole = cRole[0].getValue().toString();
            }
         } catch (CredentialNotFoundException e) {
         }
         // We've collected all the information for the entry, let's do the insert.
         connectToDb();
         // Auto-commit is turned off so the user row and its profile rows commit or roll back
         // together.
         m_cConnection.setAutoCommit(false);
         m_cPreparedStmt = m_cConnection.prepareStatement("INSERT INTO auth_users (USERID, USERNAME, NAMESPACE, PASSWORD, USER_ROLE) VALUES (?, ?, ?, ?, ?)");
         m_cHelper.prepare(m_cPreparedStmt, 1);
         m_cHelper.prepare(m_cPreparedStmt, 2);
         m_cHelper.prepare(m_cPreparedStmt, 3);
         m_cHelper.prepare(m_cPreparedStmt, 4);
         m_cHelper.prepare(m_cPreparedStmt, 5);
         m_cPreparedStmt.setLong(1, lId);
         m_cPreparedStmt.setString(2, szName);
         m_cPreparedStmt.setLong(3, lNamespaceId);
         m_cPreparedStmt.setString(4, szPassword);
         m_cPreparedStmt.setString(5, szRole);
         m_cPreparedStmt.executeUpdate();
         bRet = true;
         // Profile rows go in on the same connection before the commit; a failure here rolls back
         // the user row too.
         insertUserProfile(lId, cCred.getAttributes(), false);
         m_cConnection.commit();
      } catch (Throwable e) {
         try {
            m_cConnection.rollback();
         } catch (SQLException e1) {
         }
         try {
            m_cConnection.setAutoCommit(true);
         } catch (SQLException e1) {
         }
         closeDb();
         // Any existing user with this name in the namespace turns the failure into
         // DuplicateEntityException; otherwise the original error is logged and wrapped.
         Long cDbUserId = getUserID(szName, lNamespaceId);
         if (cDbUserId != null) {
            throw new DuplicateEntityException("Entity with the specified name [" + szName + "] already exists.");
         }
         LOG.error("Error adding user:", e);
         throw new MargaritaCredentialException(e);
      } finally {
         if (m_cConnection != null) {
            try {
               m_cConnection.setAutoCommit(true);
            } catch (SQLException e1) {
            }
         }
         closeDb();
      }
      return bRet;
   }

   /**
    * Writes a user's profile rows on the caller's open connection and transaction. For updates,
    * existing rows for the id are deleted first so the map fully replaces them.
    */
   private void insertUserProfile(long lId, Map<Object, Object> cAttributes, boolean bForUpdate) throws SQLException {
      if (bForUpdate == true) {
         m_cPreparedStmt = m_cConnection.prepareStatement("DELETE FROM auth_user_profile WHERE ID = ?");
         m_cPreparedStmt.setLong(1, lId);
         m_cPreparedStmt.execute();
         m_cPreparedStmt.close();
         m_cPreparedStmt = null;
      }
      if (cAttributes != null && !cAttributes.isEmpty()) {
         m_cPreparedStmt = m_cConnection.prepareStatement("INSERT INTO auth_user_profile(ID, ATTRNAME, ATTRVALUE) VALUES(?,?,?)");
         for (Map.Entry<Object, Object> cEntry : cAttributes.entrySet()) {
            // Entries with a null key are skipped; a null value is stored as SQL NULL.
            if (cEntry.getKey() != null) {
               m_cPreparedStmt.setLong(1, lId);
               m_cPreparedStmt.setString(2, cEntry.getKey().toString());
               m_cPreparedStmt.setString(3, cEntry.getValue() == null ? null : cEntry.getValue().toString());
               m_cPreparedStmt.addBatch();
            }
         }
         // All rows are sent as one batch, then the statement is closed and the field cleared.
         m_cPreparedStmt.executeBatch();
         m_cPreparedStmt.close();
         m_cPreparedStmt = null;
      }
   }

   /**
    * Returns the id of the user with this name in the given namespace, or null when none matches
    * or the query fails. Used after a failed insert or update to detect duplicates.
    */
   private Long getUserID(String szName, long lNamespaceId) {

      ObjectValidator.notNull("szUserName", szName);
      Long lId = null;
      try {
         connectToDb();
         // The query fetches case-insensitive candidates, and the loop then applies the
         // namespace's own rule.
         m_cPreparedStmt = m_cConnection.prepareStatement("SELECT auth_users.USERID, auth_users.USERNAME, auth_namespaces.CASE_SENSITIVE_USERNAMES FROM auth_users, auth_namespaces WHERE lower(auth_users.USERNAME) = lower(?) AND auth_namespaces.ID = auth_users.NAMESPACE AND auth_namespaces.ID = ?");
         m_cHelper.prepare(m_cPreparedStmt, 1);
         m_cPreparedStmt.setString(1, szName);
         m_cPreparedStmt.setLong(2, lNamespaceId);
         m_cResultSet = m_cPreparedStmt.executeQuery();
         while (m_cResultSet.next()) {
            long lDbId = m_cResultSet.getLong(1);
            String szDbUserName = m_cResultSet.getString(2);
            String szDbSensitive = m_cResultSet.getString(3);
            // A flag of Y requires an exact match, N accepts a case-insensitive one, and any other
            // flag value never matches. Example: stored Alice with input alice matches only under
            // N.
            if (szDbSensitive.equals("Y") && szDbUserName.equals(szName)) {
               lId = lDbId;
               break;
            } else if (szDbSensitive.equals("N") && szDbUserName.equalsIgnoreCase(szName)) {
               lId = lDbId;
               break;
            }
         }
      } catch (SQLException e) {
         LOG.error("getUserID - Error looking for user.", e);
      } finally {
         closeDb();
      }
      return lId;
   }

   /**
    * Loads one user by id; returns null when no row matches or a SQL error is logged. A
    * non-numeric id throws NumberFormatException from the BigDecimal conversion, which is not
    * caught.
    */
   @Override
   public ICredential get(String szId) {
      ObjectValidator.notNull("szId", szId);
      ICredential cRes = null;
      try {
         connectToDb();
         m_cPreparedStmt = m_cConnection.prepareStatement("SELECT USERNAME, PASSWORD, USER_ROLE, NAMESPACE FROM auth_users WHERE USERID = ?");
         m_cHelper.prepare(m_cPreparedStmt, 1);
         m_cPreparedStmt.setBigDecimal(1, new BigDecimal(szId));
         m_cResultSet = m_cPreparedStmt.executeQuery();
         if (m_cResultSet.next()) {
            String szName = m_cResultSet.getString(1);
            String szPass = m_cResultSet.getString(2);
            String szRole = m_cResultSet.getString(3);
            long lNamespaceId = m_cResultSet.getLong(4);
            // Closed before create and the namespace lookup, since both reconnect through the
            // shared fields.
            closeDb();
            NamespaceDataAccess cNamespace = new NamespaceDataAccess(m_cDatabase);
            cRes = create(Long.valueOf(szId), szName, szPass, szRole, cNamespace.get(String.valueOf(lNamespaceId)));
         }
      } catch (SQLException e) {
         LOG.error("find - Problem querying the database with [" + szId + "]", e);
      } finally {
         closeDb();
      }
      return cRes;
   }

   /**
    * Looks up a user by name using criteria credentials, keeping only the first namespace and
    * first password and logging any others. Returns a list of zero or one user, never null.
    */
   @Override
   public List<ICredential> find(String szValue, List<ICredential> cCrits) {
      ObjectValidator.notNull("szValue", szValue);
      ICredential cNamespaceCred, cPasswordCred;
      cNamespaceCred = cPasswordCred = null;
      if (cCrits != null && cCrits.size() > 0) {
         for (ICredential cCrit : cCrits) {
            String szType = cCrit.getType();
            if ("namespace".equals(szType)) {
               if (cNamespaceCred == null) {
                  cNamespaceCred = cCrit;
               } else {
                  LOG.warn("find - Two instances of [namespace] found, using first instance.");
               }
            } else if ("password".equals(szType)) {
               if (cPasswordCred == null) {
                  cPasswordCred = cCrit;
               } else {
                  LOG.warn("find - Two instances of [password] found, using first instance.");
               }
            } else {
               LOG.warn("find - Ignoring credential [" + szType + "] in the search.");
            }
         }
      }
      ICredential pCred = null;
      // Namespace plus password matches on both; namespace alone matches on name; with no
      // namespace nothing is searched and the list stays empty.
      if (cNamespaceCred != null && cPasswordCred != null) {
         pCred = find(szValue, cNamespaceCred, cPasswordCred);
      } else if (cNamespaceCred != null && cPasswordCred == null) {
         pCred = find(szValue, cNamespaceCred);
      } else {
         LOG.error("find - Cannot search for users without specifying a [namespace] credential.");
      }
      ArrayList<ICredential> cRet = new ArrayList<ICredential>();
      if (pCred != null) {
         cRet.add(pCred);
      }
      return cRet;
   }

   /**
    * Matches name, password and namespace together, comparing the name exactly or lower-cased
    * according to the namespace's case-sensitivity setting.
    */
   private ICredential find(String szName, ICredential cNamespace, ICredential cPassword) {
      ObjectValidator.notNull("szName", szName);
      ObjectValidator.notNull("cNamespace", cNamespace);
      ObjectValidator.notNull("cPassword", cPassword);
      Object oPassword = cPassword.getValue();
      // A null password is compared as an empty string, so it can only match a stored empty
      // password.
      if (oPassword == null) {
         oPassword = "";
      }
      long lNamespace = Long.parseLong(cNamespace.getId());
      ICredential cRet = null;
      try {
         connectToDb();
         String szStmt = NamespaceDataAccess.isNsCaseSensitive(cNamespace) ? "SELECT USERID, USER_ROLE FROM auth_users WHERE USERNAME = ? AND PASSWORD = ? AND NAMESPACE = ?"
                  : "SELECT USERID, USER_ROLE FROM auth_users WHERE LOWER(USERNAME) = LOWER(?) AND PASSWORD = ? AND NAMESPACE = ?";
         m_cPreparedStmt = m_cConnection.prepareStatement(szStmt);
         m_cHelper.prepare(m_cPreparedStmt, 1);
         m_cHelper.prepare(m_cPreparedStmt, 2);
         m_cPreparedStmt.setString(1, szName);
         m_cPreparedStmt.setString(2, oPassword.toString());
         m_cPreparedStmt.setLong(3, lNamespace);
         m_cResultSet = m_cPreparedStmt.executeQuery();
         if (m_cResultSet.next()) {
            long lId = m_cResultSet.getLong(1);
            String szRole = m_cResultSet.getString(2);
            // Closed before create, which opens its own connection to read profile attributes.
            closeDb();
            // The returned credential carries the password value that was passed in, not the
            // stored column.
            cRet = create(lId, szName, (String) cPassword.getValue(), szRole, cNamespace);
         }
      } catch (SQLException e) {
         LOG.error("find - Problem querying the database with [" + szName + "][" + lNamespace + "]", e);
      } finally {
         closeDb();
      }
      return cRet;
   }

   /**
    * Matches name and namespace only, with the same case rule as the password variant, and returns
    * the stored password column in the result.
    */
   private ICredential find(String szName, ICredential cNamespace) {
      ObjectValidator.notNull("szName", szName);
      ObjectValidator.notNull("cNamespace", cNamespace);

      long lNamespace = Long.parseLong(cNamespace.getId());
      ICredential cRet = null;
      try {
         connectToDb();
         String szStmt = NamespaceDataAccess.isNsCaseSensitive(cNamespace) ? "SELECT USERID, PASSWORD, USER_ROLE FROM auth_users WHERE USERNAME = ? AND NAMESPACE = ?"
                  : "SELECT USERID, PASSWORD, USER_ROLE FROM auth_users WHERE LOWER(USERNAME) = LOWER(?) AND NAMESPACE = ?";
         m_cPreparedStmt = m_cConnection.prepareStatement(szStmt);
         m_cHelper.prepare(m_cPreparedStmt, 1);
         m_cPreparedStmt.setString(1, szName);
         m_cPreparedStmt.setLong(2, lNamespace);
         m_cResultSet = m_cPreparedStmt.executeQuery();
         if (m_cResultSet.next()) {
            long lId = m_cResultSet.getLong(1);
            String szPassword = m_cResultSet.getString(2);
            String szRole = m_cResultSet.getString(3);
            closeDb();
            cRet = create(lId, szName, szPassword, szRole, cNamespace);
         }
      } catch (SQLException e) {
         LOG.error("find - Problem querying the database with [" + szName + "][" + lNamespace + "]", e);
      } finally {
         closeDb();
      }
      return cRet;
   }

   /**
    * Builds the username credential with enclosing namespace, password and, when one resolves,
    * role credentials, then loads profile attributes. The password credential id is the password
    * string's hashCode widened to long, with a null password treated as empty.
    */
   private ICredential create(long lId, String szName, String szPassword, String szRole, ICredential cNamespace) {
      long lPassId = 0;
      if (szPassword != null) {
         lPassId = szPassword.hashCode();
      } else {
         lPassId = "".hashCode();
      }
      ObjectValidator.notNull("szName", szName);
      ObjectValidator.notNull("cNamespace", cNamespace);
      Credential cRet = new Credential();
      cRet.setType("username");
      cRet.setId(String.valueOf(lId));
      cRet.setValue(szName);
      cRet.addEnclosingCred(cNamespace);
      Credential cPassword = new Credential();
      cPassword.setType("password");
      cPassword.setId(String.valueOf(lPassId));
      cPassword.setValue(szPassword != null ? szPassword : "");
      cRet.addEnclosingCred(cPassword);
      // A role name that does not resolve to exactly one role credential is left off without
      // error.
      ICredential cRole = getRoleCred(szRole);
      if (cRole != null) {
         cRet.addEnclosingCred(cRole);
      }
      try {
         connectToDb();
         m_cPreparedStmt = m_cConnection.prepareStatement("SELECT ATTRNAME, ATTRVALUE FROM auth_user_profile WHERE ID=?");
         m_cPreparedStmt.setLong(1, lId);
         m_cResultSet = m_cPreparedStmt.executeQuery();
         while (m_cResultSet.next()) {
            cRet.addAttribute(m_cResultSet.getString(1), m_cResultSet.getString(2));
         }
      } catch (SQLException e) {
         LOG.error("create - Could not query for the profile attributes belonging to user [" + lId + "].");
         // A failed profile query discards the built credential and returns null.
         return null;
      } finally {
         closeDb();
      }
      return cRet;
   }

   /**
    * Searches users by optional username, role and namespace name, plus profile values matched
    * with LIKE. Returns the requested profile attributes on each user, or null when nothing
    * matches or the query fails.
    */
   @SuppressWarnings("nls")
   @Override
   public List<ICredential> search(List<ICredential> cCrits, Map<String, String> cValues, List<String> cSearchAttrs, int iLimit)
            throws MargaritaCredentialException {
      ICredential cUserName, cRole, cNamespace;
      cUserName = cRole = cNamespace = null;
      // Only the first role, namespace and username criteria are used; any other type is logged
      // and ignored.
      if (cCrits != null && !cCrits.isEmpty()) {
         for (ICredential cValidCred : cCrits) {
            String szType = cValidCred.getType();
            if ("role".equals(szType)) {
               if (cRole == null) {
                  cRole = cValidCred;
               } else {
                  LOG.warn("search - Two instances of [role] found, using first instance.");
               }
            } else if ("namespace".equals(szType)) {
               if (cNamespace == null) {
                  cNamespace = cValidCred;
               } else {
                  LOG.warn("search - Two instances of [namespace] found, using first instance.");
               }
            } else if ("username".equals(szType)) {
               if (cUserName == null) {
                  cUserName = cValidCred;
               } else {
                  LOG.warn("search - Two instances of [username] found, using first instance.");
               }
            } else {
               LOG.warn("search - Ignoring credential [" + szType + "] in the search.");
            }
         }
      }
      ArrayList<ICredential> cRes = null;
      try {
         connectToDb();
         createSearchStatement(cUserName, cRole, cNamespace, cValues, cSearchAttrs);
         m_cResultSet = m_cPreparedStmt.executeQuery();
         int i = -1;
         while (m_cResultSet.next()) {
            i++;
            ICredential cUser, cURole, cNameCred;
            cUser = new Credential();
            cUser.setType("username");
            cUser.setId(m_cResultSet.getString(1));
            cUser.setValue(m_cResultSet.getString(2));
            // Role credentials are resolved one lookup per row; a role that does not resolve
            // leaves the user without one.
            if ((cURole = getRoleCred(m_cResultSet.getString(3))) != null) {
               cUser.addEnclosingCred(cURole);
            }
            cNameCred = new Credential();
            cNameCred.setType("namespace");
            cNameCred.setId(m_cResultSet.getString(4));
            cNameCred.setValue(m_cResultSet.getString(5));
            cNameCred.setDescription(m_cResultSet.getString(6));
            cNameCred.addAttribute(NamespaceDataAccess.CASE_SENSITIVE, m_cResultSet.getString(7));
            cUser.addEnclosingCred(cNameCred);
            // Requested profile attributes follow the fixed columns in the order they were asked for.
            int u = 8;
            if (cSearchAttrs != null && !cSearchAttrs.isEmpty()) {
               for (String szAttrName : cSearchAttrs) {
                  cUser.addAttribute(szAttrName, m_cResultSet.getString(u));
                  u++;
               }
            }

            // The list is created only on the first row, which is why an empty result is null
            // rather than an empty list.
            if (cRes == null) {
               cRes = new ArrayList<ICredential>();
            }
            cRes.add(cUser);
            // A limit of zero or less means no limit. Example: with iLimit 2, the loop stops after
            // the second row, when i is 1.
            if (iLimit > 0 && iLimit == (i + 1)) {
               break;
            }
         }
      } catch (SQLException e) {
         LOG.error("search - An error occured while serching for [" + cCrits + "][" + cValues + "][" + cSearchAttrs + "][" + iLimit + "]", e);
      } finally {
         closeDb();
      }
      return cRes;
   }

   /**
    * Builds the search SQL into the shared statement field and binds every parameter as a string.
    * Each distinct profile attribute, whether filtered or requested, gets one LEFT OUTER JOIN
    * under an alias profile1, profile2 and so on.
    */
   @SuppressWarnings("nls")
   private void createSearchStatement(ICredential cUserName, ICredential cRole, ICredential cNamespace, Map<String, String> cValues,
            List<String> cSearchAttrs) throws SQLException {
      Map<String, String> cHash = null;
      // Aliases are assigned from the filter keys first, then from the requested names, and a name
      // present in both reuses one alias, so it is joined only once.
      if ((cValues != null && !cValues.isEmpty()) || (cSearchAttrs != null && !cSearchAttrs.isEmpty())) {
         int iIndx = 1;
         cHash = new HashMap<String, String>();
         if (cValues != null && !cValues.isEmpty()) {
            for (String szAttrName : cValues.keySet()) {
               if (!cHash.containsKey(szAttrName)) {
                  cHash.put(szAttrName, "profile" + iIndx);
                  iIndx++;
               }
            }
         }
         if (cSearchAttrs != null && !cSearchAttrs.isEmpty()) {
            for (String szAttrName : cSearchAttrs) {
               if (!cHash.containsKey(szAttrName)) {
                  cHash.put(szAttrName, "profile" + iIndx);
                  iIndx++;
               }
            }
         }
      }
      String szSelect = "SELECT auth_users.userid, auth_users.username, auth_users.user_role, auth_namespaces.id, auth_namespaces.name, auth_namespaces.description, auth_namespaces.case_sensitive_usernames";
      String szFrom = "FROM auth_users INNER JOIN auth_namespaces ON auth_users.namespace = auth_namespaces.id";
      String szWhere = "";
      List<String> cParams = new ArrayList<String>(2 + (cHash == null ? 0 : cHash.size()) + (cValues == null ? 0 : cValues.size()));
      // Requested attributes are appended in list order, so their values fill result columns 8
      // onward in that order, as search reads them.
      if (cSearchAttrs != null && !cSearchAttrs.isEmpty()) {
         for (String szAttrName : cSearchAttrs) {
            szSelect += ", " + cHash.get(szAttrName) + ".attrvalue";
         }
      }
      // Join parameters are added while the join text is built in the same iteration, which keeps
      // their placeholder positions in step even though HashMap order is unspecified.
      if (cHash != null && !cHash.isEmpty()) {
         for (Map.Entry<String, String> cAttrNode : cHash.entrySet()) {
            szFrom += " LEFT OUTER JOIN (SELECT id, attrvalue FROM auth_user_profile WHERE attrname = ?) " + cAttrNode.getValue()
                     + " ON auth_users.userid = " + cAttrNode.getValue() + ".id";
            cParams.add(cAttrNode.getKey());
         }
      }
      // Build where statement.
      if (cUserName != null) {
         szWhere += " AND auth_users.username = ?";
         cParams.add(cUserName.getValue().toString());
      }
      if (cRole != null) {
         szWhere += " AND auth_users.user_role = ?";
         cParams.add(cRole.getValue().toString());
      }
      if (cNamespace != null) {
         szWhere += " AND auth_namespaces.name = ?";
         cParams.add(cNamespace.getValue().toString());
      }
      // Filter values are LIKE patterns using / as the escape character. Example: dept mapped to
      // eng% adds profile1.attrvalue like ? with eng% bound.
      if (cValues != null && !cValues.isEmpty()) {
         for (Map.Entry<String, String> cAttr : cValues.entrySet()) {
            szWhere += " AND " + cHash.get(cAttr.getKey()) + ".attrvalue like ? escape '/'";
            cParams.add(cAttr.getValue());
         }
      }
      // The leading AND of the first condition is replaced by WHERE; with no conditions, no WHERE
      // clause is added.
      if (szWhere.startsWith(" AND")) {
         szWhere = " WHERE" + szWhere.substring(4);
      }
      String szQuery = szSelect + " " + szFrom + szWhere;
      m_cPreparedStmt = m_cConnection.prepareStatement(szQuery);
      // Placeholders are bound in the order they appear in the text: join attribute names first,
      // then username, role, namespace and filter values.
      if (cParams != null && !cParams.isEmpty()) {
         for (int i = 0; i < cParams.size(); i++) {
            m_cPreparedStmt.setString(i + 1, cParams.get(i));
         }
      }
   }
}
