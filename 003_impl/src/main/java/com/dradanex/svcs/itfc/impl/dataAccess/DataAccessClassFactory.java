package com.dradanex.svcs.itfc.impl.dataAccess;

/**
 * Creates the data access for a credential kind, and holds the role, feature and actor data
 * access, each built once from roles_config.xml.
 */
public class DataAccessClassFactory {

	private static RoleDataAccess m_cRoles = null;
	private static FeatureDataAccess m_cFeatures = null;
	private static ActorDataAccess m_cActors = null;

	/**
	 * "entity", "user" or "namespace"; null for any other name. The user data access made here
	 * has no password hash, so it reads users but does not write them.
	 */
	public static DataAccess createInstance( String szName, AAADatabase cDatabase ) {
		DataAccess cRet = null;
		if( "entity".equals( szName ) ) {
			cRet = new EntityProfileDataAccess( cDatabase );
		} else if( "user".equals( szName ) ) {
			cRet = new UserDataAccess( cDatabase, null );
		} else if( "namespace".equals( szName ) ) {
			cRet = new NamespaceDataAccess( cDatabase );
		}
		return cRet;
	}

	public static synchronized RoleDataAccess getRoles() {
		if( m_cRoles == null ) {
			m_cRoles = new RoleDataAccess();
		}
		return m_cRoles;
	}

	public static synchronized FeatureDataAccess getFeatures() {
		if( m_cFeatures == null ) {
			m_cFeatures = new FeatureDataAccess();
		}
		return m_cFeatures;
	}

	public static synchronized ActorDataAccess getActors() {
		if( m_cActors == null ) {
			m_cActors = new ActorDataAccess();
		}
		return m_cActors;
	}
}
