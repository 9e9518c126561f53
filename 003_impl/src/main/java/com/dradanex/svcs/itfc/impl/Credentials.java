package com.dradanex.svcs.itfc.impl;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.exceptions.CredentialNotFoundException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Bean manipulating mechanism. Credential specifies workable security
 * credential information.
 */
public class Credentials implements ICredentials, Serializable {
    
	/**
	 * Implements Serializable.
	 */
    private static final long serialVersionUID = 1L;
	
    /** 
     *  Credential container for this class.
     */
     private final HashSet<ICredential> m_cValues = new HashSet<ICredential>();

	/**
	 * Returns whether no credentials are held.
	 * @return boolean
	 */
	public boolean isEmpty() {
		return m_cValues.isEmpty();
	}
	
	/**
	 *  Removes all credentials.
	 */
	public boolean empty() {
		// Always returns true.
		m_cValues.clear();
		return true;
	}
	
    /**
    	* Add a credential to our set of credentials.
	*/
	public void addCredential( ICredential cCred ) {
		// Backed by a HashSet, so a credential equal to one already held (same type and value) is
		// not added again.
		m_cValues.add( cCred );
	}

	/**
	 * Adds a set of credentials to our container.
	 */
	public void addCredentials( ICredentials cCred ) {
		m_cValues.addAll( cCred.getCredentials());
	}

	/**
	 * Removes/Deletes a credential set member.
		* @param ICredential
		*/
	public void removeCredential( ICredential cCred ) {
		m_cValues.remove( cCred );
	}
  
	/**
	 * Return set of credentials this class exposes.
	 * @return Collection
	 */

	public Collection<ICredential> getCredentials() {
		// Returns the live set, not a copy. Changes made through it alter this container.
		return m_cValues;	
	}

    /**
		* Returns all ICredential values with that specific type.
		*   
		* @param String credentialType
		* @return ICredential[]
		*/

	public ICredential[] getCredentialByType( String szCredType )
		throws CredentialNotFoundException {
		ArrayList<ICredential> cList = new ArrayList<ICredential>();
		Iterator<ICredential> cCreds = m_cValues.iterator();
		while( cCreds.hasNext()) {
			ICredential cTmp = cCreds.next();
			// The match is exact and case-sensitive. Results follow HashSet order. An empty array
			// is never returned: when nothing matches, CredentialNotFoundException is thrown.
			if( szCredType.equals( cTmp.getType())) {
				cList.add( cTmp );
			}
		}

		//  Throw exception if no credentials match the criteria.
		if( cList.size() == 0 )
			throw new CredentialNotFoundException( "Credential with given name: " + szCredType + " not found." );
	
		return cList.toArray( new ICredential[cList.size()] );
	}

}
