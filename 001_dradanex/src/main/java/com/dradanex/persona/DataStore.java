/*
 * Keeps named values in one map held by the serializable store, so a subclass keeps them when
 * serialized.
 */
package com.dradanex.persona;

import java.io.Serializable;
import java.util.HashMap;

abstract public class DataStore implements Serializable {
    
    private static final long serialVersionUID = 1L;
    private HashMap<String, Object> m_cAttributes = new HashMap<>();
    
    protected DataStore(){
    }
    
    public void store( String key, String value ){
        m_cAttributes.put( key, value );
    }
    
    /**
     * Throws on non-Serializable values, null included, so the map can hold only values that
     * serialize.
     */
    public void store( String key, Object object ){
        if( object instanceof Serializable ){
            m_cAttributes.put( key, object );
        } else {
            throw new RuntimeException( "Objects stored in this class, must implement Serializable.");
        }
    }
    
    public void remove( String key ){
        m_cAttributes.remove( key );
    }

    /**
     * A missing key gives null; a key holding a non-String value throws ClassCastException.
     */
    public String retrieveString( String key ){
        return (String)m_cAttributes.get( key );
    }
    
    public Object retrieveObject( String key ){
        return m_cAttributes.get( key );
    }
    
}
