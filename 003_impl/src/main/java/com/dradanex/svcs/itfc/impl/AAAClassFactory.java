package com.dradanex.svcs.itfc.impl;

import com.dradanex.svcs.itfc.aaa.IAAAClassFactory;
import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.aaa.api.IEntity;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfileManager;
import com.dradanex.svcs.itfc.aaa.api.authenticate.IAuthenticate;
import com.dradanex.svcs.itfc.aaa.api.namespace.INamespaceManager;
import com.dradanex.svcs.itfc.aaa.credMgmt.ICredentialManager;
import com.dradanex.svcs.itfc.aaa.crypt.IEncrypt;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Class that lets callers obtain interface references.
 * 
 */
public class AAAClassFactory implements IAAAClassFactory,ApplicationContextAware {
	/**
	 * Set by Spring when the factory is created. Every create method looks its bean up through
	 * this context, so calling one before injection fails on a null reference.
	 */
	private ApplicationContext m_cContext = null;
	public void setApplicationContext( ApplicationContext cContext ) {
		m_cContext = cContext;
	}

	/**
	 * Returns reference to Authenticate.
	 * @return IAuthenticate
	 */
	public IAuthenticate createAuthenticate() {
		// Bean names must match those in the Spring configuration. Whether a call yields a new
		// instance or a shared one depends on that bean's scope, not on this code.
		return m_cContext.getBean( "svcs.authenticate.authenticate", IAuthenticate.class );
	}

    /**
	 * Returns reference to credential.
	 * @return ICredential
	 */
    public ICredential createCredential() {
    	return m_cContext.getBean( "svcs.credential", ICredential.class );
    }	
	
	/**
	 * Returns reference to a new instance of credentials.
	 * @return ICredentials
	 */
	public ICredentials createCredentials() {
    	return m_cContext.getBean( "svcs.credentials", ICredentials.class );
	}

	
    /**
	 * Returns reference to a new instance of entity.
	 * @return IEntity
	 */
	public IEntity createEntity() {
    	return m_cContext.getBean( "svcs.entity", IEntity.class );
	}	
	
    /**
	 * Returns reference to a new instance of EntityProfile.
	 * @return IEntityProfile
	 */
	public IEntityProfile createEntityProfile() {
    	return m_cContext.getBean( "svcs.entityProfile", IEntityProfile.class );
	}	
	
	/**
	 * Returns reference to credential manager.
	 * @return ICredentialManager
	 */
    public ICredentialManager createCredentialManager() {
    	return m_cContext.getBean( "svcs.credMgmt.credentialManager", ICredentialManager.class );
    }
	
	/**
	 * Gets an instance of an encrypt/decrypt utility.
	 * @return IEncrypt
	 */
	public IEncrypt createEncrypt() {
    	return m_cContext.getBean( "svcs.encrypt.encrypt", IEncrypt.class );
	}

	/**
	 * Gets an instance of Entity Profile Manager.
	 * @return IEntityProfileManager
	 */
	public IEntityProfileManager createProfileManager() {
    	return m_cContext.getBean( "svcs.profileManager", IEntityProfileManager.class );
	}	

	
    /**
	 * Gets an instance of Namespace Manager.
	 * @return INamespaceManager
	 */
	public INamespaceManager createNamespaceManager() {
    	return m_cContext.getBean( "svcs.namespaceManager", INamespaceManager.class );
	}		

}
