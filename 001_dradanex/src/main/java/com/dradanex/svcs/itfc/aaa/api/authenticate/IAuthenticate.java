/*
 * Declares two authentication entry points that each yield a single ICredential. One exchanges a
 * set of credentials for a credential. The other takes a caller credential and a target credential
 * for impersonation. Failures surface as checked exceptions, and a duplicate credential is
 * declared separately from a plain authentication failure.
 */
package com.dradanex.svcs.itfc.aaa.api.authenticate;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.exceptions.DuplicateCredentialException;
import com.dradanex.svcs.itfc.exceptions.MargaritaAuthenticateException;
import com.dradanex.svcs.itfc.exceptions.MargaritaImpersonateException;

public interface IAuthenticate {

    /**
     * Attempt to authenticate.
     */
    public ICredential authenticate(ICredentials credentials)
            throws MargaritaAuthenticateException, DuplicateCredentialException;

    /**
     * attempt to impersonate
     */
    public ICredential impersonate(ICredential credential, ICredential target)
            throws MargaritaImpersonateException;
}
