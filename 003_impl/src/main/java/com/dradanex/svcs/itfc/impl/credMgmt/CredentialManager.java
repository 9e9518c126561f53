/*
 * Implements ICredentialManager by choosing a DataAccess on each call from the credential type,
 * then turning a false result from insert, remove or update into MargaritaCredentialException. The
 * database and the hash are read from the fields each time a data access is built, so setDatabase
 * and setPasswordHash take effect on the next call. Roles come from the one shared instance of
 * DataAccessClassFactory and use neither field.
 */
package com.dradanex.svcs.itfc.impl.credMgmt;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.credMgmt.ICredentialManager;
import com.dradanex.svcs.itfc.aaa.crypt.IHash;
import com.dradanex.svcs.itfc.exceptions.DuplicateEntityException;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.svcs.itfc.impl.Credential;
import com.dradanex.svcs.itfc.impl.dataAccess.AAADatabase;
import com.dradanex.svcs.itfc.impl.dataAccess.DataAccess;
import com.dradanex.svcs.itfc.impl.dataAccess.DataAccessClassFactory;
import com.dradanex.svcs.itfc.impl.dataAccess.UserDataAccess;

import java.util.List;
import java.util.Map;

/**
 * Hands each call to the data access of the credential kind it names: "user" and "username" to the
 * users, "namespace" to the namespaces and "role" to the roles. Users' passwords are hashed with the
 * configured IHash when they are written.
 */
public class CredentialManager implements ICredentialManager {

	/**
	 * Passed to each user or namespace data access built per call; it is null until setDatabase
	 * runs.
	 */
	private AAADatabase m_cDatabase = null;
	/**
	 * Only the UserDataAccess built here receives it. The one from
	 * DataAccessClassFactory.createInstance gets none and so cannot write users.
	 */
	private IHash m_cHash = null;

	public void setDatabase( AAADatabase cDatabase ) {
		m_cDatabase = cDatabase;
	}

	public void setPasswordHash( IHash cHash ) {
		m_cHash = cHash;
	}

	private DataAccess getDataAccess( String szType ) throws MargaritaCredentialException {
		// A null type matches no branch and ends in the exception below. Kinds that have no branch
		// here, such as "actor" or "feature", also end there.
		if( "user".equals( szType ) || "username".equals( szType ) ) {
			// A new UserDataAccess is built rather than the factory's, because the factory's has
			// no hash.
			return new UserDataAccess( m_cDatabase, m_cHash );
		} else if( "namespace".equals( szType ) ) {
			return DataAccessClassFactory.createInstance( "namespace", m_cDatabase );
		} else if( "role".equals( szType ) ) {
			// All callers share one RoleDataAccess, built on its first use.
			return DataAccessClassFactory.getRoles();
		}
		throw new MargaritaCredentialException( "Unknown credential type [" + szType + "]." );
	}

	public void addCredential( ICredential cCred ) throws MargaritaCredentialException, DuplicateEntityException {
		// A DuplicateEntityException from insert passes through unchanged, while a plain false
		// result becomes the exception below.
		if( !getDataAccess( cCred.getType() ).insert( cCred ) ) {
			throw new MargaritaCredentialException( "Could not add the credential [" + cCred.getValue() + "]." );
		}
	}

	public void removeCredential( ICredential cCred ) throws MargaritaCredentialException {
		if( !getDataAccess( cCred.getType() ).remove( cCred ) ) {
			throw new MargaritaCredentialException( "Could not remove the credential [" + cCred.getId() + "]." );
		}
	}

	public void updateCredential( ICredential cCred ) throws MargaritaCredentialException, DuplicateEntityException {
		if( !getDataAccess( cCred.getType() ).update( cCred ) ) {
			throw new MargaritaCredentialException( "Could not update the credential [" + cCred.getId() + "]." );
		}
	}

	public ICredential getById( String szType, String szId ) throws MargaritaCredentialException {
		return getDataAccess( szType ).get( szId );
	}

	/**
	 * The first credential of that kind with that value, or null.
	 */
	public ICredential getByValue( String szType, Object cValue ) throws MargaritaCredentialException {
		// The value is turned into text with String.valueOf, so a null value searches for "null".
		// No enclosing credentials are passed to narrow the search.
		List<ICredential> cFound = getDataAccess( szType ).find( String.valueOf( cValue ), null );
		// Both a null list and an empty list give null.
		return ( cFound == null || cFound.isEmpty() ) ? null : cFound.get( 0 );
	}

	/**
	 * An unsaved credential of that kind and value.
	 */
	public ICredential createTemporary( String szType, Object cValue ) throws MargaritaCredentialException {
		// Nothing is written and no id is set.
		Credential cCred = new Credential();
		cCred.setType( szType );
		cCred.setValue( cValue );
		return cCred;
	}

	public List<ICredential> findCredentials( String szType, Object cSearchVal, List<ICredential> cCriteria )
			throws MargaritaCredentialException {
		// The search value is turned into text the same way as in getByValue.
		return getDataAccess( szType ).find( String.valueOf( cSearchVal ), cCriteria );
	}

	public List<ICredential> searchCredentials( String szType, List<ICredential> cStoresToSearch, Map<String, String> cProperties,
			List<String> cItemsToDisplay, int iResultsPerPage ) throws MargaritaCredentialException {
		return getDataAccess( szType ).search( cStoresToSearch, cProperties, cItemsToDisplay, iResultsPerPage );
	}
}
