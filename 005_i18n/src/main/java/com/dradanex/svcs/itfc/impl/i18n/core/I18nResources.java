package com.dradanex.svcs.itfc.impl.i18n.core;

import com.dradanex.uc.common.TextLoader;
import com.dradanex.uc.common.UnicodeProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Load resources from a given path.
 */
class I18nResources
{
    private static final Logger m_cLog = LoggerFactory.getLogger( I18nResources.class );

    /**
     * @return the properties from all files in the directory applicable to the locale
     */
    static UnicodeProperties load( Locale cLocale, File cDir )
    {
        return loadFiles( getFilesForLocale( cLocale, cDir ));
    }

    /**
     * Load the files in order; loading stops at the first file that fails.
     */
    private static UnicodeProperties loadFiles( List<File> cFiles )
    {
        UnicodeProperties cLoadedFiles = new UnicodeProperties();
        BufferedReader    cReader = null;
        String            strFileName = null;
        
        try
        {
            for ( int i=0; i<cFiles.size(); i++ )
            {
                // Kept outside the loop so the catch block can name the failing file in the log.
                strFileName = cFiles.get(i).getAbsolutePath();
                cReader = TextLoader.loadFile( strFileName );
                cLoadedFiles.load( cReader, strFileName );
                closeReader( cReader, strFileName );
            } //end of for loop
        }
        catch( Exception e )
        {
            // The reader may be from the file that failed or a previously closed one. closeReader
            // ignores null when the failure happened before any file opened.
            closeReader( cReader, strFileName );
            m_cLog.error( "loadFiles(cFiles): Error loading file " + strFileName, e );
        }
        return cLoadedFiles;
    } //end of loadFiles

    /**
     * Close the reader.  Handle any exceptions inline
     * @param cReader a reader to close, ignored if null
     * @param strFileName the file name of the reader
     */
    private static void closeReader( Reader cReader, String strFileName )
    {
        if ( cReader != null )
        {
            try
            {
                cReader.close();
            }
            catch ( Exception e )
            {
                m_cLog.error( "closeReader(Reader,String): Error closing file " + strFileName, e );
            } //end of catching exceptions
        } //end of if there's an open reader
    } //end of closeReader

    /**
     * @param cLocale a specific locale
     * @param cDir in this directory
     * @return the most specific set of files to load applicable to the given locale
     */
    private static List<File> getFilesForLocale( Locale cLocale, File cDir )
    {
        List<File> cAll = new ArrayList<File>();
        File[] afiles = cDir.listFiles();
        // listFiles returns null when cDir is not a directory or cannot be read. That is treated
        // as no files, which gives an empty set.
        if ( afiles == null ) // directory missing or unreadable
        {
            afiles = new File[0];
        }

        cAll.addAll( getCommonFiles( afiles ));

        // A null locale loads only the common files.
        if ( cLocale != null ) // if there's no locale, then return the common files
        {
            String strLang = cLocale.getLanguage();
            String strCountry = cLocale.getCountry();

            cAll.addAll( getLanguageFiles( afiles, strLang ));

            if ( strLang != null )
            {
                // For fr-CA this adds names containing "_fr_CA.". A locale with a country but no
                // language searches for "__CA.".
                cAll.addAll( getLanguageAndCountryFiles( afiles, strLang, strCountry ));
            } //end of if there's more to check
        } //end of if there's a locale

        return cAll;
    } //end of getFilesForLocale

    /**
     * @return the files that don't match locale patterns
     */
    private static List<File> getCommonFiles( File[] aFiles )
    {
        final List<File> cCommon = new ArrayList<File>();
        for ( File cFile : aFiles )
        {
            String strFile = cFile.getName();

            // Any underscore excludes the file. So "messages.properties" is common, but
            // "app_help.properties" is neither common nor, unless "help" is the language, a
            // language file.
            if ( strFile.endsWith( ".properties" ) && strFile.indexOf( '_' ) == -1 )
            {
                cCommon.add( cFile );
            } //end of if the file is of the matching pattern
        } //end of for
        return cCommon;
    } //end of getCommonFiles


    /**
     * @return the files that match the language
     */
    private static List<File> getLanguageFiles( File[] aFiles, String strLang )
    {
        final List<File> cLanguage = new ArrayList<File>();

        if ( strLang != null && ! strLang.equals( "" ))
        {
            for ( File cFile : aFiles )
            {
                String strFile = cFile.getName();

                // The match is "_fr." anywhere in the name and is case-sensitive. So
                // "messages_fr.properties" matches, but "messages_fr_CA.properties" does not,
                // because "_fr" is followed by "_" there.
                if ( strFile.endsWith( ".properties" ) && strFile.indexOf( "_" + strLang + "." ) != -1 )
                {
                    cLanguage.add( cFile );
                } //end of if the file is of the matching pattern
            } //end of for
        } //end of if a language is specified

        return cLanguage;
    } //end of getLanguageFiles

    /**
     * @return the files that match the language and country
     */
    private static List<File> getLanguageAndCountryFiles( File[] aFiles, String strLang, String strCountry )
    {
        final List<File> cLanguageAndCountry = new ArrayList<File>();

        // Without a country, no file qualifies, even though language-only names would otherwise
        // contain "_fr_.".
        if ( strCountry != null && ! strCountry.equals( "" ))
        {
            for ( File cFile : aFiles )
            {
                String strFile = cFile.getName();

                if ( strFile.endsWith( ".properties" ) && strFile.indexOf( "_" + strLang + "_" + strCountry + "." ) != -1 )
                {
                    cLanguageAndCountry.add( cFile );
                } //end of if the file is of the matching pattern
            } //end of for
        } //end of if the country is not null

        return cLanguageAndCountry;
    } //end of getLanguageAndCountryFiles
} //end of class
