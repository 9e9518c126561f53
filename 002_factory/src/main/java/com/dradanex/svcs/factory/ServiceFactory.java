/*
 * Wraps one Spring XML application context loaded from a file and returns a single named bean from
 * it, typed by the caller; shutdown closes the context.
 */
package com.dradanex.svcs.factory;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class ServiceFactory {
    private static final Logger LOG = LoggerFactory.getLogger( ServiceFactory.class );

    protected final FileSystemXmlApplicationContext m_cContext;
    private final String m_szBean;

    public ServiceFactory( final File cFile, final String szBean ) {
        FileSystemXmlApplicationContext cContext = null;

        try {
            // A configuration error is logged and leaves the context null, so construction still
            // succeeds and getService then returns null.
            cContext = new FileSystemXmlApplicationContext( cFile.toURI().toString() );
        } catch (final BeansException ex) {
            LOG.error( "ServiceFactory::ServiceFactory - Could not load SPRING configuration.", ex );
            ex.printStackTrace();
        }

        m_cContext = cContext;
        m_szBean = szBean;
    }

    public void shutdown() {
        if (m_cContext != null) {
            m_cContext.close();
        }
    }

    public <TYPE> TYPE getService( final Class<TYPE> cType ) {
        TYPE cResult = null;

        if (m_cContext != null) {
            try {
                // A missing bean, or one not of type cType, is logged and yields null instead of
                // an exception.
                cResult = m_cContext.getBean( m_szBean, cType );
            } catch (final BeansException ex) {
                LOG.error( "ServiceFactory::getService - Could not find bean: " + m_szBean, ex );
            }
        }

        return cResult;
    }
}
