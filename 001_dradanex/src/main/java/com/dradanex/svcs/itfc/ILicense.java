package com.dradanex.svcs.itfc;

import com.dradanex.svcs.itfc.impl.Sorriso;

import java.util.Set;

/**
 * Interface implemented by a provider to verify the applications authorized
 * access in order to run within Persona.
 */
abstract public class ILicense {

    /**
     * Creates a new Sorriso on every call. No instance is cached or shared.
     */
    public static ILicense getInstance(){
        return new Sorriso();
    }
    
    public abstract Set<String> getKeys();
    public abstract String getValue( String key );
    public abstract boolean isEnabled( String key );
}
