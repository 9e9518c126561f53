package com.dradanex.persona;

import java.util.Enumeration;

/**
 * Interface defining the functionality required by a service local to
 * the framework.  This service is required to persist information from
 * the request context to the end of the request.
 *
 * This service will expects to be a setup per request so there
 * are no requirements to implement thread safe aspects of this interface.
 */
public interface IRequestContext {

    /**
     * @return <code>String</code> base context for the request.
     */
    public String getBaseContext();
    
    /**
     * @return <code>String</code> custom context for the request.
     */
    public String getCustomContext();
    
    /**
     * Convenience method.
     * @return <code>String</code> representing the concatenation of the
     *         base and custom context for the request.
     */
    public String getContext();
    
    /**
     * @return <code>Enumeration</code> of the unique id's for the values
     *         provided by the client.  Null if no values are stored.
     */
    public Enumeration<String> getClientValueIds();
    
    /**
     * @return <code>Enumeration</code> of the values by the unique id.
     *         Null if no values are stored.
     */
    public Enumeration<String> getClientValues( String szUniqueId );
    
    /**
     * @return a single entry for the client value stored by the unique id,
     *         null if no value is stored.
     */
    public String getClientValue( String szUniqueId );
    
    /**
     * @return the session object wrapped by this implementation of 
     *         the <code>IRequestContext</code> interface.
     */
    public Object getWrappedSession();
}
