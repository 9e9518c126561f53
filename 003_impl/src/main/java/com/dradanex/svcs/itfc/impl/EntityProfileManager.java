/*
 * Adds, updates, removes, reads and searches stored entity profiles, and builds a login-oriented
 * profile from a user's stored credential. Every operation creates a fresh data-access object
 * through DataAccessClassFactory, keyed "entity" for profile data or "user" for credentials, over
 * the injected database. Any SQLException is rethrown as MargaritaProfileException, so callers
 * handle one checked exception type. Both setDatabase and setApplicationContext must run before
 * use, because every method passes the database on and the profile readers fetch new profile
 * objects from the context.
 */
package com.dradanex.svcs.itfc.impl;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfileManager;
import com.dradanex.svcs.itfc.aaa.api.NameValuePair;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.svcs.itfc.exceptions.MargaritaProfileException;
import com.dradanex.svcs.itfc.impl.dataAccess.AAADatabase;
import com.dradanex.svcs.itfc.impl.dataAccess.DataAccess;
import com.dradanex.svcs.itfc.impl.dataAccess.DataAccessClassFactory;
import com.dradanex.svcs.itfc.impl.dataAccess.EntityProfileDataAccess;
import com.dradanex.svcs.itfc.impl.dataAccess.UserDataAccess;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Handle manipulation/querying of entity profiles.
 */
public class EntityProfileManager implements IEntityProfileManager,ApplicationContextAware {
	/**
	 * Shared by every method; the manager holds no other per-call state, so one instance can serve
	 * repeated calls.
	 */
	private AAADatabase m_cDatabase = null;
	private ApplicationContext m_cContext = null;

	public void setDatabase( AAADatabase cDatabase ) {
		m_cDatabase = cDatabase;
	}

	/**
	 * Used to obtain a new EntityProfile per read from the "svcs.entityProfile" bean instead of
	 * constructing one directly.
	 */
	public void setApplicationContext( ApplicationContext cContext ) {
		m_cContext = cContext;
	}

	/**
	 * Add a profile.
	 * 
	 * @param IEntityProfile Entity profile attributes you want to add. 
	 */
	public void add( IEntityProfile cEntity )
		throws MargaritaProfileException, IllegalArgumentException {		
		if( null == cEntity )
			throw new IllegalArgumentException( "Entity profile is null." );

		// The cast assumes the factory maps "entity" to an EntityProfileDataAccess; another
		// mapping fails here with ClassCastException.
		EntityProfileDataAccess cProfDb =
			(EntityProfileDataAccess)DataAccessClassFactory.createInstance(
		    "entity",
		    m_cDatabase); 

		String szId = cEntity.getId();
		Map m = cEntity.getAttributes();
		// The attribute map is checked only after the data-access object is created, so a missing
		// map is rejected before any insert reaches the database.
		if( null == m )
			throw new IllegalArgumentException( "Profile attributes are null" );

		try {
			cProfDb.insert( szId, m );
		} catch( SQLException e ) {
			throw new MargaritaProfileException( e );
		}
	}

	/**
	 * Update or change the attributes, specified in the profile for the 
	 * specified user.
	 * 
	 * @param IEntityProfile Profile you want to update.
	 */
	public void update( IEntityProfile cEntity )
		throws MargaritaProfileException, IllegalArgumentException {
		if( null == cEntity )
			throw new IllegalArgumentException( "Entity profile is null." );

		EntityProfileDataAccess cProfDb =
			(EntityProfileDataAccess)DataAccessClassFactory.createInstance(
		    "entity",
		    m_cDatabase); 

		String szId = cEntity.getId();
		Map m = cEntity.getAttributes();
		if( null == m )
			throw new IllegalArgumentException( "Profile attributes are null" );

		try {
			cProfDb.update( szId, m );
		} catch( SQLException e ) {
			throw new MargaritaProfileException( e );
		}		
	}

	/**
	 * Remove the specifed profile from the system.
	 * 
	 * @param IEntityProfile Profile you want to remove.
	 */
	public void remove( IEntityProfile cEntity )
		throws MargaritaProfileException, IllegalArgumentException {		
		if( null == cEntity )
			throw new IllegalArgumentException( "Entity profile is null." );

		EntityProfileDataAccess cProfDb =
			(EntityProfileDataAccess)DataAccessClassFactory.createInstance(
		    "entity",
		    m_cDatabase); 

		// Unlike add and update, there is no null check on the attributes here; whatever map the
		// profile returns, null included, goes to the data-access remove.
		String szId = cEntity.getId();
		Map m = cEntity.getAttributes();
		try {
			cProfDb.remove( szId, m );			
		} catch( SQLException e ) {
			throw new MargaritaProfileException( e );
		}		
    }

	public void removeUserProfile( String Id )
		throws MargaritaProfileException {

		EntityProfileDataAccess cProfDb =
			(EntityProfileDataAccess)DataAccessClassFactory.createInstance(
		    "entity",
		    m_cDatabase); 

		try {
			// Passes null as the attribute map, and the id is not checked for null before the
			// call.
			cProfDb.remove( Id, null );			
		} catch( SQLException e ) {
			throw new MargaritaProfileException( e );
		}
    }
    
    
	/**
	 * Returns the profile with the attributes stored for the given entity id.
	 * 
	 * @param String entity id
	 */
	public IEntityProfile getProfile( String szUserId ) 
		throws MargaritaProfileException, IllegalArgumentException {
		if( null == szUserId )
			throw new IllegalArgumentException( "Entity id is null." );

		EntityProfileDataAccess cProfDb =
			(EntityProfileDataAccess)DataAccessClassFactory.createInstance(
		    "entity",
		    m_cDatabase ); 

		Map cAttributes = null;
		try {
			cAttributes = cProfDb.getAttributes( szUserId );
			// The profile comes from the "svcs.entityProfile" bean, as the concrete
			// EntityProfile. The map read from the database is stored as is, even if it is null.
			EntityProfile cProfile =
				m_cContext.getBean( "svcs.entityProfile", EntityProfile.class ); 
			cProfile.setId( szUserId );
			cProfile.setAttributes( cAttributes );
			return cProfile;
		} catch( SQLException e ) {
			throw new MargaritaProfileException( e );
		}		
	}

	/**
	 * Each name/value pair is handed to the data-access search unchanged; the result is the
	 * matching ids exactly as that search returns them.
	 */
	public String[] searchProfiles( List<NameValuePair> cSearch )
		throws MargaritaProfileException {
		if( null == cSearch )
			throw new IllegalArgumentException( "Entity profile is null." );

		EntityProfileDataAccess cProfDb =
			(EntityProfileDataAccess)DataAccessClassFactory.createInstance(
		    "entity",
		    m_cDatabase ); 
		
		try {
			String[] ids = cProfDb.search( cSearch );
			return ids;
		} catch( SQLException e ) {
			throw new MargaritaProfileException( e );
		}
	}

	public IEntityProfile getAuthenticationProfile( String szUserId )
        throws MargaritaProfileException {
		if( null == szUserId )
			throw new IllegalArgumentException( "Entity id is null." );

		// Reads from the "user" data access rather than the profile table, so this profile is
		// built from credentials, not stored profile attributes.
		UserDataAccess cProfDb =
			(UserDataAccess)DataAccessClassFactory.createInstance(
		    "user", m_cDatabase ); 
		
		// The profile and its id are set up before the lookup, but it is returned only if the
		// credential is found.
		EntityProfile cProfile =
			m_cContext.getBean( "svcs.entityProfile", EntityProfile.class ); 
		cProfile.setId( szUserId );
		ICredential cCred;
		try {
			// The id must be numeric: "42" becomes 42, "42.9" is truncated to 42, and a
			// non-numeric id throws NumberFormatException, which is not converted to
			// MargaritaProfileException.
			cCred = cProfDb.create( new BigDecimal( szUserId ).longValue());
			if( null == cCred )
				throw new MargaritaProfileException( "User ID not found." );
		
			// The user credential's own value becomes USERNAME; a null value would throw
			// NullPointerException here.
			cProfile.addAttribute( "USERNAME", cCred.getValue().toString());
			
			// Role, password and namespace are looked up by type among all credentials enclosing
			// the user credential, gathered recursively through getAllEnclosing.
			ICredentials  cCreds = cCred.getAllEnclosing();
			cProfile.addAttribute( "USER_ROLE", DataAccess.getCredString( "role", cCreds ));			
			cProfile.addAttribute( "PASSWORD", DataAccess.getCredString( "password", cCreds ));			
			cProfile.addAttribute( "NAMESPACE", DataAccess.getCredString( "namespace", cCreds ));			

			return cProfile;
		} catch( SQLException e ) {
			throw new MargaritaProfileException( e );
		} catch (MargaritaCredentialException e) {
			throw new MargaritaProfileException( e );
		}
	}	
		
}
