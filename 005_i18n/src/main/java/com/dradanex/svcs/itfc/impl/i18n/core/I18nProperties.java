package com.dradanex.svcs.itfc.impl.i18n.core;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Localized properties loaded from a resource directory and cached per locale.
 */
public class I18nProperties
{
    private final File m_cResourcesDir;
    /**
     * One entry per locale, kept for the life of this instance. A locale with no matching files is
     * still cached, as an empty set, so its directory is not listed again. The map is synchronized,
     * so a read may run while another thread loads a locale; a null locale stays a valid key.
     */
    private final Map<Locale,Properties> m_cLocale = Collections.synchronizedMap( new HashMap<Locale,Properties>() );

    //--------------------------------------------------------------------
    //                    public and protected methods
    //--------------------------------------------------------------------

    /**
     * Constructor
     * @param cLocalizedResourceDir the directory to search for localized properties
     */
    public I18nProperties( final File cLocalizedResourceDir )
    {
        m_cResourcesDir = cLocalizedResourceDir;
    } //end of public constructor

    /**
     * @param strKey the key to retrieve the value for
     * @param strDefault value if no mapped string value found
     * @param cLocale a specific locale
     *
     * @return the message associated with a key and a given locale.
     */
    public String getValue( String strKey, String strDefault, Locale cLocale )
    {
        String strValue;
        Properties cProperties = getProperties( cLocale );
        if ( cProperties == null )
        {
            strValue = strDefault;
        }
        else                            // if properties were loaded
        {
            // A key missing for this locale yields strDefault, not a value from another locale's
            // cache entry.
            strValue = cProperties.getProperty( strKey, strDefault );
        } //end of else there are properties
        return strValue;
    } //end of getValue

    //--------------------------------------------------------------------
    //               protected and private methods and classes
    //--------------------------------------------------------------------

    /**
     * @return the properties associated with the locale, loading them if not cached yet
     */
    private Properties getProperties( Locale cLocale  )
    {
        // This read does not take the loader's lock, so a locale that is not yet cached falls
        // through to the synchronized loader.
        Properties cProperties = m_cLocale.get( cLocale );
        if ( cProperties == null )
        {
            cProperties = loadProperties( cLocale );
        } //end of if the properties are not already loaded
        return cProperties;
    } //end of getProperties

    /**
     * @return loaded properties for the given locale, cached for later lookups
     */
    private synchronized Properties loadProperties( Locale cLocale )
    {
        // Checked again under the lock because another thread may have loaded and cached this
        // locale after the unsynchronized get; this keeps each locale to one load and one cache
        // entry.
        Properties cProperties = m_cLocale.get( cLocale );

        if ( cProperties == null )
        {
            cProperties = I18nResources.load( cLocale, m_cResourcesDir );
            m_cLocale.put( cLocale, cProperties );
        } //end of if properties were not found between now and the last locale.get

        return cProperties;
    } //end of loadProperties

} //end of class
