/*
 * Checks a username, password and namespace taken from the supplied credentials against the one
 * stored user found under that namespace. A user credential is returned only when the password
 * passes the injected hash check or, failing that, the encrypt comparison; any exception becomes a
 * MargaritaAuthenticateException. Spring must supply the application context and both crypto
 * setters before authenticate runs.
 */
package com.dradanex.svcs.itfc.impl.authenticate;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.aaa.api.authenticate.IAuthenticate;
import com.dradanex.svcs.itfc.aaa.credMgmt.ICredentialManager;
import com.dradanex.svcs.itfc.aaa.crypt.IEncrypt;
import com.dradanex.svcs.itfc.aaa.crypt.IHash;
import com.dradanex.svcs.itfc.exceptions.MargaritaAuthenticateException;
import com.dradanex.svcs.itfc.exceptions.MargaritaImpersonateException;
import com.dradanex.svcs.itfc.impl.dataAccess.DataAccess;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class Authenticate implements IAuthenticate, ApplicationContextAware {
    private final Logger m_cLog = LoggerFactory.getLogger(Authenticate.class);

    /**
     * Consulted first for every password check; it must be set through setPasswordHash before
     * authenticate.
     */
    private IHash m_cHash = null;
    /**
     * Used only when the hash check fails, as a second way to match the stored password.
     */
    private IEncrypt m_cEncrypt = null;

    /**
     * The credential manager bean is looked up from this context on every authenticate call rather
     * than cached.
     */
    private ApplicationContext m_cContext = null;

    public void setApplicationContext(ApplicationContext context) {
        this.m_cContext = context;
    }

    /**
     * Returns null, not an exception, when no single user matches or the password fails both
     * checks.
     */
    @Override
    public ICredential authenticate(ICredentials credentials) throws MargaritaAuthenticateException {
        ICredential result = null;
        try {

            // A missing entry makes getCredString throw, which the catch below turns into a
            // MargaritaAuthenticateException.
            String username = DataAccess.getCredString("username", credentials);
            String password = DataAccess.getCredString("password", credentials);
            String namespace = DataAccess.getCredString("namespace", credentials);
            ICredentialManager mgr = m_cContext.getBean("svcs.credMgmt.credentialManager",
                    ICredentialManager.class);
            ICredential nsCredential = mgr.getByValue("namespace", namespace);


            // The namespace credential is passed as the parent filter, so the username search is
            // limited to that namespace.
            ArrayList<ICredential> presidCreds = new ArrayList<>(2);
            presidCreds.add(nsCredential);

            List<ICredential> userCreds = mgr.findCredentials("username", username, presidCreds);

            // check the stored password to see if it matches...
            if (userCreds != null && userCreds.size() == 1) {
                // Reached only with exactly one match; zero or several matches leave result null.
                ICredential match = userCreds.get(0);

                // The stored password is read from the matched user's enclosing credentials, not
                // from the caller's set.
                String storedPassword = DataAccess.getCredString("password", match.getAllEnclosing());

                // Encrypting the supplied password with the username as second argument must give
                // exactly the stored string for the second branch to accept.
                if (this.m_cHash.verify(password, storedPassword))
                    result = match;
                else if (this.m_cEncrypt.encrypt(password, username).equals(storedPassword))
                    result = match;
            }

        } catch (Exception e) {
            // Every failure, including bean lookup and crypto errors, is logged and wrapped in the
            // one checked type.
            m_cLog.error(e.getMessage(), e);
            throw new MargaritaAuthenticateException(e);
        }

        return result;
    }

    /**
     * Returns the target unchanged and ignores the source.
     */
    @Override
    public ICredential impersonate(ICredential source, ICredential target) throws MargaritaImpersonateException {
        return target;
    }

    public void setPasswordHash(IHash hash) {
        m_cHash = hash;
    }

    public void setOldEncrypt(IEncrypt encrypt) {
        m_cEncrypt = encrypt;
    }
}
