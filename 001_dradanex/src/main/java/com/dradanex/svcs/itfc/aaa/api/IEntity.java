package com.dradanex.svcs.itfc.aaa.api;

import java.io.Serializable;
import java.util.Collection;

/**
 * Type which represents an entity internal to the aaa framework. This entity
 * will contain credentials which will have the type of credential specific to
 * the framework within which an EntityKey essentially has meaning.
 * 
 * e.g. User ID may be block of binary sent to us by an LDAP directory
 * 
 * This EntityKey will remain static for the IEntity to distinguish this IEntity
 * from any other IEntity present in the framework.
 * 
 * To avoid confusion between entity and credentials; it should be noted that a
 * framework may have many credentials associated with a single entity. This is
 * because it is feasible for an entity to have more than one user ID e.g. an
 * entity with two _well known_ nick names.
 */
public interface IEntity extends Serializable {

	/**
	 * Property set by the provider to signify a one time validation has been
	 * performed.
	 * @return <code>true</code> if authorized via a one time provider validation
	 *  <code>false</code> if no validation performed.
	 */
	public abstract boolean isAuthorizedOnce();
	
	/**
	 * Setter to signify a one time authorization has been completed.
	 * @param b whether the one time authorization has been completed.
	 */
	public abstract void setAuthorized( boolean b );

	
	/**
	 * @return the credential for this entity.
	 */
	public abstract ICredential getCredential();

	/**
	 * @param credential
	 *            the credential to be set for this entity.
	 */
	public abstract void setCredential( ICredential credential );


	/**
	 * Returns another IEntity. Since IEntity extends Serializable, the linked entity can be held
	 * by this one without blocking its serialization.
	 */
	public abstract IEntity getImpersonator();


	/**
	 * Links the impersonating entity to this one. getImpersonator reads it back.
	 */
	public abstract void setImpersonator( IEntity entity );

	/**
	 * The entity can have many profiles.
	 * 
	 * @return the list of entity profiles for this IEntity.
	 */
	public abstract Collection<IEntityProfile> getEntityProfiles();

	/**
	 * @param profile
	 *            the profile to be set for this entity.
	 */
	public abstract void setEntityProfile( IEntityProfile profile );

	/**
	 * @param profileId
	 *            the profile to be removed for the profile id provided.
	 */
	public abstract void removeEntityProfile( String profileId );
}
