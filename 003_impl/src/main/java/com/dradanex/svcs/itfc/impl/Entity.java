package com.dradanex.svcs.itfc.impl;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.IEntity;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates an entity. An entity is used to associate profile
 * attributes with Authorization Credentials.
 */
public class Entity implements IEntity, Serializable {
    private static final long serialVersionUID = 1L;
	
	/**
	 *  Container for entity profiles.
	 */
	private final Map<String,IEntityProfile> m_cProfile = new HashMap<String,IEntityProfile>();
	private ICredential m_cCredential;           /* Authorization credential for entity   */
	/**
	 * setAuthorized overwrites this flag both ways, so it holds the last value set.
	 */
	private boolean m_bAuthorizedOnce = false;   /* Flag indicating authorization state    */
	private IEntity m_cImpersonator;              /* Our impersonator                      */
		
	/**
	 * Returns whether the entity has been authorized.
	 * 
	 */
	public boolean isAuthorizedOnce() {
		return m_bAuthorizedOnce;
	}

	/**
	 * Sets the authorization for the entity.
	 * @param boolean. Value indicating whether the entity is currently authorized.
	 */
	public void setAuthorized( boolean bAuth ) {
		m_bAuthorizedOnce = bAuth;	
	}

	/**
	 * Returns the authorization credential.
	 * 
	 */
	public ICredential getCredential() {
		return m_cCredential;	
	}

	/**
	 * Set credential for user.
	 * 
	 */
	public void setCredential( ICredential cCred ) {
		m_cCredential = cCred;	
	}

	/**
	 * Sets an impersonator.  an Impersonator is an entity that has authorized
	 * and is using the credentials of some target user. This allows managers
	 * to perform actions for other users.
	 * @param IEntity entity. Impersonator
	 */
	public void setImpersonator( IEntity cEntity ) {
		m_cImpersonator = cEntity;	
	}
	
	/**
	 * Return the impersonator.
	 * @return IEntity
	 */
	public IEntity getImpersonator() {
		return m_cImpersonator;	
	}
	
	/**
	 * Get the containing collection of entity profiles for entity.
	 * 
	 */
	public Collection<IEntityProfile> getEntityProfiles() {
		// A live view of the map. Removing from it removes the profile.
		return m_cProfile.values();
	}

	/**
	 * Adds an entity profile, keyed by its id.
	 * @param IEntityProfile
	 */
	public void setEntityProfile( IEntityProfile entityProfile ) {
		// Keyed by the id at insertion time. A second profile with the same id replaces the first.
		// Changing the id later leaves the old key in place.
		m_cProfile.put( entityProfile.getId(),entityProfile );
	}

	/**
	 * Removes an entity profile with matching id.
	 * @param String id.
	 */
	public void removeEntityProfile( String id ) {
		m_cProfile.remove( id );
	}
	
}
