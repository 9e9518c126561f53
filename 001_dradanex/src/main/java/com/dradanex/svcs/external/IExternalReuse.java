/*
 * Serializable contract whose getReuse reports how an external object may be reused, as one of the
 * REUSE_ codes declared here.
 */
package com.dradanex.svcs.external;

import java.io.Serializable;

/**
 * Interface defining the service requirements for the external reuse interface.
 */
public interface IExternalReuse extends Serializable {
    
    /**
     * The codes run from 0 to 6 in the order listed.
     */
    static final int REUSE_INSTANCE         = 0;
    static final int REUSE_CALL             = 1;
    static final int REUSE_USECASE          = 2;
    static final int REUSE_SESSION_SINGLETON= 3;
    static final int REUSE_SESSION_USE_CASE = 4;
    static final int REUSE_USE_CASE_SINGLETON = 5;
    static final int REUSE_SINGLETON        = 6;
    
    public int getReuse();
    
}
