package com.dradanex.svcs.itfc.aaa.api;

import com.dradanex.svcs.itfc.exceptions.MargaritaProfileException;

import java.util.List;

/**
 * Interface which defines the services required of an entity profile manager.
 * An entity profile manager is intended to wrap access to the underlying store
 * used to persist the data.
 */
public interface IEntityProfileManager {

    /**
     * Add the profile given to the back-end store that is being used. The
     * profile must have at least an entity ID defined, based on the schema for
     * whatever profile repository is being used.
     * 
     * @param profile
     * 
     * @throws com.dradanex.svcs.itfc.exceptions.MargaritaProfileException
     *             A profile fails to update for some reason (e.g. network
     *             problem, invalid fields)
     * 
     * @throws IllegalArgumentException
     *             If null profile is passed in, or if profile has some required
     *             field missing (e.g. key/uid)
     */
public void add(IEntityProfile profile) throws MargaritaProfileException,
            IllegalArgumentException;
    
    /**
     * Update a profile. The profile must be uniquely identified
     * 
     * @param profile
     * 
     * @throws com.dradanex.svcs.itfc.exceptions.MargaritaProfileException
     *             A profile fails to update for some reason (e.g. network
     *             problem, invalid fields)
     * 
     * @throws IllegalArgumentException
     *             If null profile is passed in, or if profile has some required
     *             field missing (e.g. key/uid)
     */
public void update(IEntityProfile profile) throws MargaritaProfileException,
            IllegalArgumentException;

    /**
     * Remove the profile from the repository.
     * 
     * @param profile
     *            The profile to be removed
     * @throws com.dradanex.svcs.itfc.exceptions.MargaritaProfileException
     *             Unable to remove the user profile
     * 
     * @throws IllegalArgumentException
     *             If argument is null
     */
public void remove(IEntityProfile profile) throws MargaritaProfileException,
            IllegalArgumentException;
    
    /**
     * Remove the profile from the repository.
     * 
     * @param key
     *            The unique key (e.g. user ID) of the profile to be removed.
     * @throws com.dradanex.svcs.itfc.exceptions.MargaritaProfileException
     *             Unable to remove the user profile
     */
public void removeUserProfile(String key) throws MargaritaProfileException;

    /**
     * Retrieve a user profile based on a user ID. In the case of a profile
     * repository that can contain more than one profile for an ID(as in the
     * case of LDAP), the first profile that is found will be returned.
     * 
     * @param Id
     *            The UID of the user profile
     * @return The user profile that is associated with the ID
     * @throws com.dradanex.svcs.itfc.exceptions.MargaritaProfileException
     *             Unable to retrieve the user profile
     * 
     * @throws IllegalArgumentException
     *             if argument is null
     */
public IEntityProfile getProfile(String Id) throws MargaritaProfileException,
            IllegalArgumentException;

    /**
     * Retrieve a user profile that defines the passwords necessary to
     * authenticate a user.
     * 
     * @param Id
     *            The user name that identifies the user
     * @return The authentication profile for the user
     * @throws com.dradanex.svcs.itfc.exceptions.MargaritaProfileException
     *             Unable to retrieve the user profile
     * 
     * @throws IllegalArgumentException
     *             if argument is null
     */
public IEntityProfile getAuthenticationProfile(String Id)
            throws MargaritaProfileException, IllegalArgumentException;

    /**
     * Search the store to see if the profile for the given user name exists.
     * Return all the returned crentials as a String array.
     */
    public String[] searchProfiles( List<NameValuePair> lsProfile )
            throws MargaritaProfileException;

}
