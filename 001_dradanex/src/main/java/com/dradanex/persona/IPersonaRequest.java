package com.dradanex.persona;

import com.dradanex.svcs.itfc.IPerformance;

import java.util.Enumeration;

public interface IPersonaRequest {
    
    public String getRemoteAddr();
    
    public IRequestContext getRequestContext();
    
    /**
     * Session and request attributes are separate name spaces, each with its own set, list, get
     * and remove methods.
     */
    public void setSessionAttrib( String szName, Object cObject );
    public Enumeration<String> getSessionAttribNames();
    public Object getSessionAttrib( String szName );
    public void removeSessionAttrib( String szName );
    
    public void setRequestAttrib( String szName, Object cObject );
    public Enumeration<String> getRequestAttribNames();
    public Object getRequestAttrib( String szName );
    public void removeRequestAttrib( String szName );

    /**
     * Parameters can only be read here. There are no setters for them, unlike session and request
     * attributes.
     */
    public Enumeration<String> getRequestParamNames();
    public String getRequestParam( String szName );
    /**
     * Returns every value of a repeated parameter name, where getRequestParam yields a single
     * value.
     */
    public String[] getRequestParamValues( String szName );
    
    /**
     * @return the session object wrapped by this implementation of 
     *         the <code>IPersonaRequest</code> interface.
     */
    public Object getWrappedSession();
    
    /**
     * @return the request object wrapped by this implementation of 
     *         the <code>IPersonaRequest</code> interface.
     */
    public Object getWrappedRequest();
    
    public IPerformance getPerformance();
    
}
