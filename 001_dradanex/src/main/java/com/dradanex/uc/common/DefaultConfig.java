/*
 * Loads property sets from files or URLs and answers key lookups across all of them. Each source
 * keeps its own Properties object in sourceMap, and propertyMap sends each key to the Properties
 * of the source that most recently defined it. A lookup first finds that Properties object, then
 * reads the key from it. Reloading a source refills the same object in place, so every key already
 * pointing to it sees the new values.
 */
package com.dradanex.uc.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultConfig implements IConfig
{
    private static Logger log = LoggerFactory.getLogger( DefaultConfig.class );

    /**
     * Key name to the Properties that supplies it; a later source overrides earlier ones for
     * shared keys.
     */
    protected HashMap propertyMap = new HashMap();

    /**
     * File or URLWrapper to its Properties, so that adding the same source again reuses one
     * object.
     */
    protected HashMap sourceMap = new HashMap();

    public DefaultConfig()
    {
    }

    public void addSource( File source )
    {
        try
        {
            if ( source==null )
            {
                throw new Exception( "Parameter file may not be null" );
            }
            if ( !source.exists() )
            {
                throw new Exception( "Source file is not available" );
            }
            Properties props = (Properties)sourceMap.get( source );
            if ( props==null )
            {
                props = new Properties();
            }
            else
            {
                // Clearing in place keeps existing propertyMap entries valid; a key dropped from
                // the reloaded source still maps here but then yields the default.
                props.clear();
            }
            try ( FileInputStream in = new FileInputStream( source ) )
            {
                props.load( in );
            }
            sourceMap.put( source,props );
            updateConfig( props );
        }
        catch ( Exception e )
        {
            // Errors, including a null or missing source, are only logged and never rethrown.
            log.info( "Config source unable to be loaded - "+e.getMessage() );
        }
    }

    public void addSource( URL source )
    {
        try
        {
            if ( source==null )
            {
                throw new Exception( "Parameter url may not be null" );
            }
            // The wrapper compares URLs by their text, so two equal URL strings share one
            // sourceMap entry.
            URLWrapper wrapper = new URLWrapper( source );
            Properties props = (Properties)sourceMap.get( wrapper );
            if ( props==null )
            {
                props = new Properties();
            }
            else
            {
                props.clear();
            }
            try ( InputStream in = source.openStream() )
            {
                props.load( in );
            }
            sourceMap.put( wrapper,props );
            updateConfig( props );
        }
        catch ( Exception e )
        {
            log.info( "Config source unable to be loaded - "+e.getMessage() );
        }
    }

    protected void updateConfig( Properties props )
    {
        Enumeration e = props.propertyNames();
        while ( e.hasMoreElements() )
        {
            String key = (String)e.nextElement();
            // Example: if file A sets x=1 and file B later sets x=2, x maps to B's Properties and
            // getValue("x") returns 2.
            propertyMap.put( key,props );
        }
    }

    public String getValue( String pKey )
    {
        return getValue( pKey,null );
    }

    public String getValue( String pKey,String pDefault )
    {
        Properties temp = (Properties)propertyMap.get( pKey );

        if ( temp==null )
        {
            return pDefault;
        }

        return temp.getProperty( pKey,pDefault );
    }

    class URLWrapper
    {
        protected URL url;

        public URLWrapper( URL url )
        {
            if ( url==null )
            {
                throw new NullPointerException( "Parameter url may not be null" );
            }
            this.url = url;
        }

        public URL getURL()
        {
            return this.url;
        }

        public int hashCode()
        {
            return this.url.toExternalForm().hashCode();
        }

        public boolean equals(Object obj)
        {
            try
            {
                // A null or non-URLWrapper argument throws here and is caught below, giving false.
                if ( !this.url.toExternalForm().equals( ((URLWrapper)obj).getURL().toExternalForm() ) )
                {
                    return false;
                }
            }
            catch ( Exception e )
            {
                return false;
            }

            return true;
        }
    }
}
