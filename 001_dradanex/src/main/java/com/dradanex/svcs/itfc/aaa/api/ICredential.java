package com.dradanex.svcs.itfc.aaa.api;

import java.util.Map;

/**
 * Credential represents data which is used for the purpose of authentication
 * and authorization.  There are parents where a single credential
 * may have multiple parents, statically set in the same manner
 * as the role in the role based access control.
 *
 * A credential may have "enclosing credentials", which are credentials
 * bound to it.
 *
 * A credential may need to be stored in a baseclass of a implementation,
 * to provide flexibility of each of these components to be separately serialized,
 * a second extension will be provided to enforce requiring this data to be stored
 * separately from the implementing credential.
 */
public interface ICredential {

	/**
	 * Id and type are plain strings. ICredentials.getCredentialByType selects credentials by this
	 * type.
	 */
	public String getId();
	public void setId( String szId );
	
	public String getType();
	public void setType( String szType );

	/**
     * Sets the value of the Credential.
     */
	public void setValue( Object cValue );

	/**
     * @return the value of the Credential.
     */
	public Object getValue();

	/**
     * Setter for the description of the Credential.
     */
	public void setDescription( String szDescription );

	/**
     * @return the description of the Credential.
     */
	public String getDescription();
	
    /**
     * Associates a parent with this credential.
     */
    public void addParent( String szParent );
    
    /**
     * Removes a parent from this credential.
     */
    public void removeParent( String szParent );

	/**
     * Associates a credential with the current credential.
     */
	public void addEnclosingCred( ICredential cCredential );
	
	/**
     * Removes the enclosing credential data.
     */
	public void removeEnclosingCred( ICredential cCredential );
    
    /**
     * @return <code>String[]</code> containing the parents of the credential.
     */
    public String[] getParents();
    
	/**
     * @return the credentials enclosed by the current credential.
     * If null returned, no enclosing credential exists.
     */
	public ICredentials getEnclosingCredentials();
	
	/**
     * Similar to above, this is the list of all nested credentials.
     */
	public ICredentials getAllEnclosing();
	
    /**
     * @return a <code>Map</code> with all the attributes associated with this object.
     */
    public Map<Object, Object> getAttributes();

    /**
     * Sets a map of all the objects attributes
     *
     * @param cAttributes with the attributes set for this class.
     */
    public void setAttributes( Map<Object, Object> cAttributes );

    /**
     * Adds the given attribute to the list of existing name values.
     *
     * @param cName the name of the attribute
     * @param cValue the value of the attribute
     */
    public void addAttribute( Object cName, Object cValue );

    /**
     * @param cKey the key of the attribute to be removed
     * @return  <code>Object</code> value
     *          which was removed from the collection,
     *          this method returns null if the key is not found,
     *          this occurs if nothing is removed.
     */
    public Object removeAttribute( Object cKey );
    
    /**
     * Reads one entry of the map from getAttributes. Keys are any Object, so a lookup relies on
     * the key's equals and hashCode.
     */
    public Object getAttribute( Object cKey );
}
