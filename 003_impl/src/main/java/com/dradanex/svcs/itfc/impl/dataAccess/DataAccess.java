package com.dradanex.svcs.itfc.impl.dataAccess;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.exceptions.CredentialNotFoundException;
import com.dradanex.svcs.itfc.exceptions.DuplicateEntityException;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;

import java.util.List;
import java.util.Map;

/**
 * Base of the data access classes: each reads and writes the credentials of one type.
 */
public abstract class DataAccess {

	public abstract ICredential get( String szId );

	public abstract List<ICredential> find( String szValue, List<ICredential> cEnclosingCreds );

	public abstract List<ICredential> search( List<ICredential> cEnclosingCreds, Map<String, String> cAttributes,
			List<String> cType, int iDepth ) throws MargaritaCredentialException;

	public abstract boolean insert( ICredential cCred ) throws MargaritaCredentialException, DuplicateEntityException;

	public abstract boolean update( ICredential cCred ) throws MargaritaCredentialException, DuplicateEntityException;

	public abstract boolean remove( ICredential cCred );

	/**
	 * The first credential of the given type; MargaritaCredentialException when there is none.
	 */
	private static ICredential getCred( String szType, ICredentials cCreds ) throws MargaritaCredentialException {
		try {
			return cCreds.getCredentialByType( szType )[0];
		} catch( CredentialNotFoundException e ) {
			throw new MargaritaCredentialException( e );
		}
	}

	/**
	 * The value of the credential of the given type as a string, null for a null value.
	 */
	public static String getCredString( String szType, ICredentials cCreds ) throws MargaritaCredentialException {
		Object cValue = getCred( szType, cCreds ).getValue();
		return ( cValue == null ) ? null : cValue.toString();
	}

	/**
	 * The id of the credential of the given type.
	 */
	public static String getCredId( String szType, ICredentials cCreds ) throws MargaritaCredentialException {
		return getCred( szType, cCreds ).getId();
	}
}
