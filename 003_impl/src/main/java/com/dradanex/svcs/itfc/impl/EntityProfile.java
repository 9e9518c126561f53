package com.dradanex.svcs.itfc.impl;

import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Profile for an entity. Holds the user information attributes
 * for the entity.
 */
public class EntityProfile implements IEntityProfile, Serializable {
    private static final long serialVersionUID = 1L;
	
	/* We use a table to hold the values. all values that are set, must be of String type.  */
	private Map<String,String> m_cMap = new HashMap<String,String>(); 
	private String m_szId;

	/**
	 * Get the profile attributes.
	 * @return Map
	 */
	public Map<String,String> getAttributes() {
		// Returns the held map itself, so callers' changes affect this profile.
		return m_cMap;
	}

	/**
	 * Set the profile attributes.
	 * @param Map configuration
	 */
	public void setAttributes( Map<String,String> configuration ) {
		// Keeps the given map by reference with no null check. A null map makes the other
		// attribute methods throw NullPointerException.
		m_cMap = configuration;
	}

	/**
	 * Add an attribute to the configuration.
	 * @param String name.
	 * @param Object value.
	 */
	public void addAttribute( String name, Object value ) {
		// Stores value.toString(), so getAttribute always yields a String. A null value throws
		// NullPointerException.
		m_cMap.put( name, value.toString());
	}

	/**
	 * Get the value of an attribute that is set
	 * in the configuration.
	 * @param String name.
	 */
	public Object getAttribute( String name ) {
		return m_cMap.get( name );
	}

	/**
	 * Remove the attribute with specified name that
	 * is set int the configuration.
	 * @param String name.
	 */
	public Object removeAttribute( String name ) {
		return m_cMap.remove( name );
	}

	/**
	 * Remove all attributes associated with the profile.
	 */
	public void removeAll() {
		m_cMap.clear();
	}

	/**
	 * Sets the id for the profile.
	 * @param String
	 */
	public void setId( String szId ) {
		m_szId = szId;
	}

	/**
	 * Returns the id for the profile.
	 * @return String
	 */
	public String getId() {
		return m_szId;
	}
}
