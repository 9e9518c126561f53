package com.dradanex.uc.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Properties class reads from Unicode encoded files.
 */
public class UnicodeProperties extends Properties
{
    // slf4j Logger
    private static Logger m_cLog = LoggerFactory.getLogger(UnicodeProperties.class);

    /**
     * Keeps a mapping of keys to the file that is their source.
     */
    private HashMap m_cSources = null;

    /**
     * Creates an UnicodeProperties class
     */
    public UnicodeProperties()
    {
        // Holds only keys added through the three-argument put. Keys from plain load or put have
        // no source.
        m_cSources = new HashMap();
    }

    /**
     * Reads "<code>Key=Value</code>" lines from the given reader into the properties.
     *
     * @param pReader
     *           the reader to read from
     */
    public void load(BufferedReader pReader) throws IOException
    {
        // Unlike Properties.load, this does no escapes, comments or line continuations. "# a=b"
        // stores the key "# a", and "a=b=c" splits at the first '=' into key a and value b=c, both
        // trimmed.
        String line = pReader.readLine();

        while (line != null)
        {
            int index = line.indexOf('=');

            // Want to make sure that we don't add properties files that are not in the correct
            // format (<Key>=<Value>).
            // <Key> must have at least one char.  If it does not, then it's not a valid property.
            // <Value> need not need to have at least one char.
            if (index > 0 && index < line.length())
            {
                String key = line.substring(0, index).trim();
                String value = line.substring(index + 1).trim();

                // Hashtable put, so a later line with the same key overwrites the earlier one and
                // records no source.
                put(key, value);
            }

            line = pReader.readLine();
        }

    }

    /**
     * Overload the load method with one that takes a source and populates the "<code>Key</code>"
     * to "<code>File Source</code>" mapping
     *
     * @param pSource
     *           the source of the properties
     */
    public void load(BufferedReader pReader, String pSource) throws IOException
    {
        String line = pReader.readLine();

        while (line != null)
        {
            int index = line.indexOf('=');

            // Want to make sure that we don't add properties files that are not in the correct
            // format (<Key>=<Value>).
            // <Key> must have at least one char.  If it does not, then it's not a valid property.
            // <Value> need not need to have at least one char.
            if (index > 0 && index < line.length())
            {
                String key = line.substring(0, index).trim();
                String value = line.substring(index + 1).trim();

                // Records pSource for each key and warns when the same key comes from another file
                // at the same level.
                put(key, value, pSource);
            }

            line = pReader.readLine();
        }

    }

    /**
     * Add a key,value pair to the properties structure and also populates the "<code>Key</code>"
     * to "<code>File Source</code>" mapping.
     *
     * @param pKey
     *           the property key value
     * @param pValue
     *           the property value
     * @param pSource
     *           the source of the properties
     */
    public void put(String pKey, String pValue, String pSource)
    {

        // Is the property defined in another properties file? If so, then the file sources
        // must be different otherwise something is wrong in the directory structure.
        String strOriginalFileSource = getFileSource(pKey);

        // If both sources are at the same level, then flag a warning message
        if (fileLevelsMatch(strOriginalFileSource, pSource))
        {
            m_cLog.warn("The key " + pKey
                    + " is found in two properties files at the same level: " + pSource + " and "
                    + strOriginalFileSource);
        }

        // The new value always replaces the old one, whatever the levels. The warning is the only
        // effect of a clash.
        put(pKey, pValue);
        // The newest source replaces the old one, so the next duplicate of this key is compared
        // against this file.
        m_cSources.put(pKey, pSource);

    }

    /**
     * Returns the source of a property. This source indicates the file from which this property
     * resides.
     *
     * @param pKey
     *           the key whose file source is to be returned.
     * @return the name of the source file. If the key does not exist, then null is returned.
     */
    public String getFileSource(String pKey)
    {
        // Null for keys never added with a source, so the first sourced put of a key never warns.
        return (String) m_cSources.get(pKey);
    }

    /**
     * Returns true if the two file sources "levels" match. This is determine by what is after the
     * first occuring "_" character in the file path. "strings" A_B_c.properties Bsdf_B_x.properties
     *
     * @param pFileSource1
     *           the first file source to compare
     * @param pFileSource2
     *           the second file source to compare
     * @return boolean
     */
    private boolean fileLevelsMatch(String pFileSource1, String pFileSource2)
    {
        boolean bMatch = false;

        // A null source on either side never matches, which covers a key seen for the first time.
        if ((pFileSource1 != null) && (pFileSource2 != null))
        {
            // If only one of them has an "_" then they don't match
            if (pFileSource1.indexOf("_") == -1
                    && pFileSource2.indexOf("_") != -1)
            {
                bMatch = false;
            }
            else if (pFileSource2.indexOf("_") == -1
                    && pFileSource1.indexOf("_") != -1)
            {
                bMatch = false;
            }
            else if (pFileSource1.indexOf("_") == -1
                    && pFileSource2.indexOf("_") == -1)
            {
                // Two sources with no "_" always match, for example "a.properties" and
                // "b.properties".
                bMatch = true;
            }
            else
            {
                // "A_B_c.properties"
                String tail1 = pFileSource1.substring(pFileSource1
                        .indexOf("_"));
                // "Bsdf_B_x.properties"
                String tail2 = pFileSource2.substring(pFileSource2
                        .indexOf("_"));

                // The tail starts at the first "_" anywhere in the path, directories included.
                // "msgs_en.properties" and "app_en.properties" match on "_en.properties", while
                // "A_B_c.properties" and "Bsdf_B_x.properties" do not.
                if (tail1.equalsIgnoreCase(tail2))
                {
                    bMatch = true;
                }
            }
        }
        return bMatch;
    }
}
