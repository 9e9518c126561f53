package com.dradanex.svcs.itfc;

/**
 * Service which provides the functionality created for
 * enforcing a concurrent session based licensing model.
 */
public interface ISession {

    /**
     * Login that counts against the concurrent session licensing model.
     */
    public void sessionLogin( String szUsername, String szPassword );
}
