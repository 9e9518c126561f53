package com.dradanex.svcs.itfc.aaa.api;

import com.dradanex.svcs.itfc.exceptions.CredentialNotFoundException;

import java.util.Collection;

/**
 * A packaged individual credential(s) is a Credential with any enclosed credential(s)
 * and their respective enclosed credentials. For example, a password might be privileged
 * individually; it might also enclose a nickname which is bound to it in particular
 * system. <p>
 *
 * A cyric credential is one where two or more credentials 'A' and 'B' enclose one or more credentials;
 * 'A' and 'B' may qualify each other. Slang for cyric credential(s) is
 * 'something you have, something you know,' which is commonly equated to strong authentication.
 *
 * A credential may need to be stored in a baseclass of a implementation,
 * to provide flexibility of each of these components to be separately serialized,
 * a second extension will be provided to enforce requiring this data to be stored
 * separately from the implementing credential.
 *
 */
public interface ICredentials {

	/**
	 * Convenience wrapper to "empty()" call.
	 */
	public boolean isEmpty();

	/**
	 * Determines whether the collection holds no credentials.
	 *
	 */
	public boolean empty();

	/**
	 * Add a credential to the list of credentials.
	 */
	public void addCredential( ICredential cCredential );

	/**
	 * Add credentials to the list of credentials.
	 */
	public void addCredentials( ICredentials cCredentials );
	
	/**
	 * Removes a credential from the list of credentials.
	 */
	public void removeCredential( ICredential cCredential );

	/**
	 * @return returns the collection of "Credential"s.
	 */
	public Collection<ICredential> getCredentials();

	/**
	 * @return all the credentials in this collection for a certain type.
	 */
	public ICredential[] getCredentialByType( String type ) throws CredentialNotFoundException;
}
