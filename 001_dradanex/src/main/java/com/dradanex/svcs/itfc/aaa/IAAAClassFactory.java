/*
 * Factory contract with one create method for each AAA service object: authentication, credential,
 * credential collection, entity, entity profile, credential manager, encryption, profile manager
 * and namespace manager. It also declares string keys under the svcs prefix.
 */
package com.dradanex.svcs.itfc.aaa;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.aaa.api.IEntity;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfileManager;
import com.dradanex.svcs.itfc.aaa.api.authenticate.IAuthenticate;
import com.dradanex.svcs.itfc.aaa.api.namespace.INamespaceManager;
import com.dradanex.svcs.itfc.aaa.credMgmt.ICredentialManager;
import com.dradanex.svcs.itfc.aaa.crypt.IEncrypt;

/**
 * A factory creating the AAA service objects.
 * 
 */

public interface IAAAClassFactory{

	/**
	 * Each key starts with the svcs prefix. The authenticate, authorize, credential manager and
	 * encrypt keys add another dotted segment before the component name.
	 */
	public static final String CREDENTIAL_KEY = "svcs.credential";
	public static final String ENTITY_KEY = "svcs.entity";
	public static final String CREDENTIALS_KEY = "svcs.credentials";
	public static final String ENTITY_PROFILE_KEY = "svcs.entityProfile";
	public static final String AUTHENTICATE_KEY = "svcs.authenticate.authenticate";
	public static final String AUTHORIZE_KEY  = "svcs.authorize.authorize";
	public static final String AUTHORIZE_CRITERIA_KEY = "svcs.authorize.authorizationCriteria";
	public static final String CREDENTIAL_MANAGER_KEY = "svcs.credMgmt.credentialManager";
	public static final String ENCRYPT_KEY = "svcs.encrypt.encrypt";
    public static final String PROFILE_MANAGER_KEY = "svcs.profileManager";
	public static final String APPLICATION_MANAGER_KEY = "svcs.applicationManager";
	public static final String NAMESPACE_MANAGER_KEY = "svcs.namespaceManager";
	
	/**
	 * Each create method returns an object of its matching api type. Whether that is a fresh or
	 * shared instance is left to the implementation.
	 */
	public IAuthenticate createAuthenticate();
	public ICredential createCredential();
	public ICredentials createCredentials();
	public IEntity createEntity();
	public IEntityProfile createEntityProfile();
	public ICredentialManager createCredentialManager();
	public IEncrypt createEncrypt();
	
    /**
     * Returns the manager that wraps the store persisting entity profiles.
     */
    public IEntityProfileManager createProfileManager();
    
	public INamespaceManager createNamespaceManager();
}
