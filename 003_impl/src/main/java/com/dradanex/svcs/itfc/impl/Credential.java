package com.dradanex.svcs.itfc.impl;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A Credential. A Credential has a type, a value and for convenience, a description and id. 
 * In Java terms, its a value object. A credential specifies rudimentary security information
 * known to the system.
 */
public class Credential implements ICredential, Serializable {
    private static final long serialVersionUID = 1L;
	
	/**
	 * Equality and hash use only type and value. Id, description, parents, enclosing credentials
	 * and attributes play no part, so two credentials with different ids become one entry in a
	 * Credentials set.
	 */
	private String m_szId;                           /* An id associated with credential   */	
	private String m_szType;                         /* Type of credential                 */
	private Object m_cValue;                         /* Value for the credential           */
	private String m_szDescription;                  /* Description for the credential     */
	private String m_aParents[] = null;              /* List of parent ids.                */
	private Credentials  m_cEnclosingCred = null;    /* Any enclosing  credentials         */
	private Map<Object,Object> m_cAttributes = null; /* User defined attributes            */
	
    /**
	 * Gets the ID associated with the credential.
	 * @return String
	 */	
	public String getId() {
		return m_szId;
	}
	
	public void setId( String szId ) {
		m_szId = szId;
	}
	
    /**
	 * Returns the type of the current credential.
	 * @return String
	 */
	public String getType() {
		return m_szType;
	}

	/**
	 * Sets the type for the current credential, stored in lower case.
	 * @param String
	 */
	public void setType( String szType ) {
		// Stored lower-cased with the default locale, so getCredentialByType must be given a
		// lower-case type to match. A null type throws NullPointerException.
		m_szType = szType.toLowerCase();
	}
 
	/**
	 * Sets the value for the current credential. The value is specific to the type
	 * specified.
	 * @param Object Object, System must know how to use this.
	 */
	public void setValue( Object cValue ) {
		m_cValue = cValue;
	}

    /**
	 * Returns the value for the current credential. supplied by the caller.
	 * @return Object Value of credential
	 */
	public Object getValue() {
		return m_cValue;
	}

	/**
	 * Sets the description for the credential.
	 * @param String description
	 */
	public void setDescription( String szDescription ) {
		m_szDescription = szDescription;
	}

	/**
	 * Returns a short description for the credential. This is good for display or logging
	 * purposes.
	 * @return String
	 */
	public String getDescription() {
		return m_szDescription;
	}

	/**
	 * Set a <tt>String</tt> identifier that points at the parent credential.
	 * The newest parent is placed first.
	 * @param String
	 */
	public void addParent( String szParent ) {
		// The newest parent goes to index 0: adding "a" then "b" gives ["b","a"]. Each add copies
		// the whole array into one a slot larger.
		if( null == m_aParents ) {
			m_aParents = new String[1];
		} else {
			String aTmp[] = new String[m_aParents.length+1];
			System.arraycopy( m_aParents, 0, aTmp, 1, m_aParents.length );
			m_aParents = aTmp;
		}
		
		m_aParents[0] = szParent;
	}

	/**
	 * Remove a parent id..
	 * @param String
	 */
	public void removeParent( String szParent ) {
		// Only the first matching id is removed. A null id, or a credential with no parents,
		// leaves everything unchanged. Removing the last parent sets the array back to null, not
		// to an empty array.
		if( null != m_aParents && null != szParent ) {
			for( int ii=0; ii < m_aParents.length; ii++ ) {
				if( m_aParents[ii].equals( szParent )) {
					if( 1 == m_aParents.length ) {
						m_aParents = null;
						break;
					}
					
					//  Copy the elements into a temp array.
					String aTmp[] = new String[m_aParents.length-1]; // size by one less.
					if( 0 == ii ) {
						System.arraycopy( m_aParents, 1, aTmp, 0, m_aParents.length -1 );
					} else if( ii == m_aParents.length - 1 ) {
						System.arraycopy( m_aParents, 0, aTmp, 0, m_aParents.length-1 );
					} else {
						System.arraycopy( m_aParents, 0, aTmp, 0, ii );
						// Middle case. Removing index 1 from [a,b,c] copies [a], then [c], giving
						// [a,c].
						System.arraycopy( m_aParents, ii+1, aTmp, ii, aTmp.length - ii );
					}
					m_aParents = aTmp;
					break;
				}
			}
		}
	}
	
	/**
	 * Sets an enclosing credential.
	 * @param ICredential cParam
	 */
	public void addEnclosingCred( ICredential cParam ) {
		// The set is created on first use. It receives cParam and everything enclosing cParam,
		// copied at call time, so later changes to cParam's chain are not seen here.
		if( null == m_cEnclosingCred ) {
			m_cEnclosingCred = new Credentials();
		}
		
		m_cEnclosingCred.addCredential( cParam );
		m_cEnclosingCred.addCredentials( cParam.getAllEnclosing());
	}

	/**
	 * Removes an enclosing credential.
	 * @param ICredential cCred
	 */
	public void removeEnclosingCred( ICredential cCred ) {
		// Removes only cCred, not the credentials copied in with it. Needs an earlier
		// addEnclosingCred, because the set is null until then. When the set becomes empty it
		// returns to null.
		m_cEnclosingCred.removeCredential( cCred );
		
		if( m_cEnclosingCred.isEmpty() ) {
			m_cEnclosingCred = null;
		}
	}

	/**
	 * Return the parents;
	 * @return String[]
	 */
	public String[] getParents() {
		return m_aParents;
	}

	/**
	 * Return enclosing credentials.
	 * @return ICredentials
	 */
	public ICredentials getEnclosingCredentials() {
		return m_cEnclosingCred;
	}

	/**
	 * Returns enclosing credentials. Walks through the chain of enclosing
	 * credentials until root is found.
	 * 
	 */
	public ICredentials getAllEnclosing() {
		// Always returns a new set, empty when nothing encloses this credential. Entries equal by
		// type and value collapse into one.
		Credentials cwalk = new Credentials();
	
		if( null != m_cEnclosingCred ) {
			cwalk.addCredentials( m_cEnclosingCred );
			Iterator<ICredential> cCreds = m_cEnclosingCred.getCredentials().iterator();
			while( cCreds.hasNext()) {
				ICredential cEnclosing = cCreds.next();
				cwalk.addCredentials( cEnclosing.getAllEnclosing());
			}
		}
	
		return cwalk;
	}

	/**
	 * Returns the attributed map for the credential. 
	 * @return Map
	 */
	public Map<Object,Object> getAttributes() {
		// With no attributes, a new empty map is returned but not kept, so puts into it are lost.
		// Use addAttribute instead.
		Map<Object,Object> m = m_cAttributes;
		if( null == m ) {
			m = new HashMap<Object,Object>();
		}
	
		return m;
	}

	/**
	 * Sets the attributes for the credential. If the attributes
	 * exist then the previous map is overriden.
	 * @param Map
	 */
	public void setAttributes( Map<Object,Object> m ) {
		// An empty map clears the attributes. A non-empty map is kept by reference, so the
		// caller's later changes show here. A null map throws NullPointerException.
		if( m.size() > 0 ) {
			m_cAttributes = m;
		} else {
			m_cAttributes = null;
		}
	}

	/**
	 * Adds an attribute for the credential. If the attributed map
	 * doesn't exist then the map is created as a HashMap.
	 * @param Object cKey, Typically a String
	 * @param Object cValue, Attribute object.
	 */
	public void addAttribute( Object cKey, Object cValue ) {
		if( null == m_cAttributes ) {
			m_cAttributes = new HashMap<Object,Object>();
		}
	
		m_cAttributes.put( cKey,cValue );
	}

	/**
	 * Removes an attribute with the specified key. 
	 * @param Object Usually, the object for the attribute..
	 */
	public Object removeAttribute( Object cKey ) {
		Object ret = null;
		if( null != m_cAttributes ) {
			ret = m_cAttributes.remove( cKey );
		}
	
		return ret;
	}

	/**
	 * Returns an attribute with the specified key. 	
	 * @param Object cKey
	 */
	public Object getAttribute( Object cKey ) {
		Object ret = null;
		if( null != m_cAttributes ) {
			ret = m_cAttributes.get( cKey );
		}
	
		return ret;
	}

    /**
	 * Returns a string representation of the credential's innards.
	 * @return String
	 */
	public String toString() {		
		StringBuilder xml = new StringBuilder( );
		
		xml.append( "<id>" );
		xml.append( m_szId );
		xml.append( "</id>" );
			
		xml.append( "<type>" );
		xml.append( m_szType );
		xml.append( "</type>" );
			
		xml.append( "<description>" );
		xml.append( this.m_szDescription );
		xml.append( "</description>" );
			
		xml.append( "<value>" );
		xml.append( m_cValue );
		xml.append( "</value>" );
			
		xml.append( "<parent>" );
		xml.append( Arrays.toString( m_aParents ) );
		xml.append( "</parent>" );
			
		xml.append( "<enclosingCred>" );
		xml.append( m_cEnclosingCred );
		xml.append( "</enclosingCred>" );		
		
		return xml.toString();
	}

	 /**
	 *  Two credentials are equal when their types and values are equal.
	 */
	public boolean equals( Object cObj ) {
		boolean b1 = false;
		boolean b2 = false;
		// Only another Credential can be equal. Two null types, or two null values, count as a
		// match.
		if( cObj instanceof Credential ) {
			Credential cCred = ( Credential )cObj;
			if( m_szType != null && cCred.m_szType != null ) {
				b1 = m_szType.equals( cCred.m_szType );
			} else if( m_szType == null && cCred.m_szType == null )
				b1 = true;
		
			Object o1 = m_cValue;
			Object o2 = cCred.m_cValue;
			if( o1 != null && o2 != null ) {
				b2 = o1.equals( o2 );
			} else if( o1 == null && o2 == null )
				b2 = true;
		}
	
		return b2 && b1;
	}
 
	/**
	 * Hash built from the type and the value.
	 * @return int
	 */
	public int hashCode() {
		// Built from the joined text, so type "ab" with value "c" hashes the same as type "a" with
		// value "bc".
		StringBuffer buff = new StringBuffer();
	
		if( null != m_szType )
			buff.append( m_szType );
		
		if( null != m_cValue ) 
			buff.append( m_cValue.toString());
		
		return buff.toString().hashCode();
	}

}
