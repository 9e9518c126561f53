package com.dradanex.svcs.itfc.impl.i18n;

import com.dradanex.svcs.itfc.data.IUserData;
import com.dradanex.svcs.itfc.i18n.IInternationalization;
import com.dradanex.svcs.itfc.impl.i18n.core.I18nProperties;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * Implementation of IInternationalization backed by localized properties files.
 */
public class Internationalization implements IInternationalization, Serializable
{
    /**
     * Serialization only records whether setup has run: I18nProperties is not Serializable, so
     * m_cProperties must stay null when an instance is serialized.
     */
    private static final long serialVersionUID     = 1L;

    /**
     * Stays null until setup is called; until then every lookup returns the fallback, with
     * replacements still applied.
     */
    private I18nProperties     m_cProperties = null;

    /**
     * Setup the internationalization
     * @param cLocalizationDir try to load localized strings from this directory
     */
    public void setup( File cLocalizationDir )
    {
        // Each call starts a new per-locale cache, so files changed on disk are only seen after
        // setup runs again.
        m_cProperties = new I18nProperties(cLocalizationDir);
    }

    /**
     * Convenience method to internationalize a string based on the current user.
     *
     * @param cUserData the current user
     * @param strKey    the key in the resource bundle to look up
     * @param strFallback a fallback default message if none found
     *
     * @return the internationalized message in the user's current locale or the fallback provided
     * @see #internationalize( Locale, String, String, String[][] )
     */
    @Override
    public String internationalize( IUserData cUserData, String strKey, String strFallback )
    {
        // cUserData must not be null, since its locale is read right away.
        return internationalize( cUserData.getLocale(), strKey, strFallback, null );
    } //end of method

    /**
     * Convenience method to internationalize a string based on the current user.
     *
     * @param cUserData the current user
     * @param strKey    the key in the resource bundle to look up
     * @param strFallback a fallback default message if none found
     * @param aastrParamName one or more keys and values to search for and replace
     *
     * @return the internationalized message in the user's current locale or the fallback provided
     * @see #internationalize( Locale, String, String, String[][] )
     */
    @Override
    public String internationalize( IUserData cUserData, String strKey, String strFallback, String[][] aastrParamName )
    {
        return internationalize( cUserData.getLocale(), strKey, strFallback, aastrParamName );
    } //end of method

    /**
     * Convenience method to internationalize a string based on the given locale
     *
     * @param cLocale a specific Locale
     * @param strKey    the key in the resource bundle to look up
     * @param strFallback a fallback default message if none found
     *
     * @return the internationalized message in the given locale or the fallback provided
     * @see #internationalize( Locale, String, String, String[][] )
     */
    @Override
    public String internationalize( Locale cLocale, String strKey, String strFallback )
    {
        return internationalize( cLocale, strKey, strFallback, null );
    } //end of method

    /**
     * Internationalize a string based on the given locale.
     *
     * @param cLocale a specific Locale
     * @param strKey    the key in the resource bundle to look up
     * @param strFallback a fallback default message if none found
     * @param aastrParamName one or more keys and values to search for and replace
     *
     * @return the internationalized message in the given locale or the fallback provided
     */
    @Override
    public String internationalize( Locale cLocale, String strKey, String strFallback, String[][] aastrParamName  )
    {
        String ret;
        
        // Before setup, the key is ignored and the fallback is used as the message.
        if ( m_cProperties == null )
        {
            ret = strFallback;
        }
        else
        {
            ret = m_cProperties.getValue( strKey, strFallback, cLocale );
        }
        
        // Replacements apply to both the localized text and the fallback. A null message stays
        // null, and null pairs leave the message unchanged.
        return Utilities.performReplacements( ret, aastrParamName );    
    }
} //end of class
