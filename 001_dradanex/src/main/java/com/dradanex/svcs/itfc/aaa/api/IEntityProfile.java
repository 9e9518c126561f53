package com.dradanex.svcs.itfc.aaa.api;

import java.util.Map;

/**
 * An entity profile is like an EJB bean. The profile is what the authentication
 * provider will use to populate the Entity. For security reasons, only a select
 * set of properties are allowed to be stored in this bean.
 * 
 * No implicit validation upon update other than size is defined.
 * 
 * No implicit validation is defined for banned passwords, where the password to
 * match is at least 6 characters long. This must be verified within the
 * application and included in the internationalized user defined messages.
 * 
 * Banned passwords must contain the folloing elements. Please note that the
 * following list may also be expanded in the future to include additional
 * elements which are described below but not currently incorporated. - User
 * name - 'password' - '123456' - lowercase name of company - uppercase name of
 * company
 */
public interface IEntityProfile {
	/**
	 * Standard attribute names for getAttribute and addAttribute. The string values are the keys
	 * themselves, so changing one changes the key used in the attribute map.
	 */
	public static final String ENTITY_NAME = "userName";
	/**
	 * The password and the social security number are held under ordinary attribute keys. Anything
	 * that copies or logs getAttributes therefore handles these values too.
	 */
	public static final String PASSWORD = "password";
	public static final String FIRST_NAME = "firstName";
	public static final String LAST_NAME = "lastName";
	public static final String MIDDLE_NAME = "middleName";
	public static final String SOCIAL_SEC = "socialSecurity";
	public static final String HOME_PHONE_NUMBER = "homePhoneNumber";
	public static final String ADDRESS1 = "address1";
	public static final String ADDRESS2 = "address2";
	public static final String CITY = "city";
	public static final String STATE = "state";
	public static final String COUNTRY = "country";
	public static final String ZIP = "zip";

	/**
	 * @return all the object's attributes as a map of name-value pairs
	 */
	public abstract Map<String, String> getAttributes();

	/**
	 * Sets a map of all the objects attributes
	 * 
	 * @param attributes
	 *            the set with the attribute to be set for this entity profile
	 */
	public abstract void setAttributes( Map<String, String> attributes );

	/**
	 * @param name
	 *            adds the given attribute to the list of existing name values
	 */
	public abstract void addAttribute( String name, Object value );

	/**
	 * Retrieve the value corresponding to the key.
	 * 
	 * @param key
	 *            The key to use to lookup the value.
	 * @return The value corresponding to the key, or null if key not found.
	 */
	public abstract Object getAttribute( String key );

	/**
	 * @param key
	 *            removes the given attribute
	 * @return <code>Object</code> value which was removed from the collection,
	 *         this method returns null if the key is not found, this occurs if
	 *         nothing is removed.
	 */
	public abstract Object removeAttribute( String key );

	/**
	 * Empties the attributes (for now, this just removes the attributes from
	 * the map).
	 */
	public abstract void removeAll();

	/**
	 * The Primary Key referenced as a string.
	 * 
	 * @return the primary key of the profile.
	 */
	public String getId();

	/**
	 * The primary key as a string. IEntity.removeEntityProfile takes a profile id.
	 */
	public void setId( String szId );
}
