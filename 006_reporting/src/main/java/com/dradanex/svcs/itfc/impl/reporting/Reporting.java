package com.dradanex.svcs.itfc.impl.reporting;

import com.dradanex.svcs.itfc.reporting.IReportingModule;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class can be called upon to report information. It doesn't know much 
 * about reporting, contains a very simple Strategy for reporting and simply 
 * does some basic sanity checking before passing the records off to be 
 * written.
 */
public class Reporting implements IReportingModule, Serializable
{
	/**
	 * The serial version.
	 */
	private static final long serialVersionUID = 7757426669056683572L;
	
	/**
	 * The logger.
	 */
	private static final Logger m_cLog =
		LoggerFactory.getLogger(Reporting.class);

	/**
	 * Whether or not reporting has been switched on if this attribute is 
	 * false, all report request will be silently ignored.
	 */
	private boolean m_bSwitchedOn = false;

	/**
	 * Class used to write the reporting file.
	 */
	private final ReportWriter m_cWriter;

    /**
     * The table holding the number of fields that must be set for each of the
     * given report types.
     */
    private static final Map<String,Integer> REPORT_TYPES;

    /**
     * Create the writer used to write the report and the reporter.
     */
    public Reporting()
    {
        // The writer has no directory until setup switches reporting on. Every write is guarded by
        // m_bSwitchedOn, so it is never used before that.
        m_cWriter = new ReportWriter();
    }

    /**
     * Minimum field count per upper-case type. Only the two generic report methods consult it. The
     * dedicated methods fix their count by their parameters, and types missing here, such as
     * DYNAMIC_RESOURCE, get no count check.
     */
    static
    {
        REPORT_TYPES = new HashMap<String,Integer>();
        REPORT_TYPES.put("ENROLLMENT", 3);
        REPORT_TYPES.put("LOGIN", 3);
        REPORT_TYPES.put("LOGIN_FAILURE", 2);
        REPORT_TYPES.put("USECASE", 4);
        REPORT_TYPES.put("SCREEN", 5);
        REPORT_TYPES.put("PAGE", 4);
        REPORT_TYPES.put("RESOURCE", 4);
    }

    /* (non-Javadoc)
     * @see com.dradanex.svcs.itfc.reporting.IReportingModule#setup(java.lang.String, java.lang.String)
     */
    public void setup(final String szReporting, final String szReportingDir)
    {
        // Check log level once and cache it for the rest of this method.
        boolean bDebug = m_cLog.isDebugEnabled();

        // If we're in debug, let's log.
        if (bDebug)
        {
            m_cLog.debug("setup(String,String): Entering method.");
        }

        // A null flag means off. A null directory is treated as empty, which also switches
        // reporting off.
        String szRealReporting = szReporting;
        String szRealReportingDir = szReportingDir;

        if (szRealReporting == null)
        {
            szRealReporting = "false";
        }

        if (szRealReportingDir == null)
        {
            szRealReportingDir = "";
        }

        // Exact, case-sensitive match. Values such as "TRUE" or "yes" leave reporting off.
        if (szRealReporting.equals("true"))
        {
            // Setup the report directory.
            boolean bOkay = false;
            File cReportingDir = null;

            // Only an empty directory name reaches this branch. Null was turned into "" above.
            if (szRealReportingDir.equals(""))
            {
                m_cLog.warn(
                    "setup(String,String): Reporting is being switched OFF since reporting directory is not specified.");
            }
            else
            {
                cReportingDir = new File(szRealReportingDir);

                if (cReportingDir.exists())
                {
                    // An existing plain file at that path switches reporting off; it is not
                    // replaced.
                    if (cReportingDir.isDirectory())
                    {
                        bOkay = true;
                    }
                    else
                    {
                        m_cLog.warn(
                            "setup(String,String): Reporting is being switched OFF since the specified reporting directory is not a directory.");
                    }
                }
                else
                {
                    if (bDebug)
                    {
                        m_cLog.debug(
                            "setup(String,String): Specified reporting directory does not exist.");
                    }
                    try
                    {
                        // mkdirs also creates missing parents. It returns false if creation fails,
                        // including when the directory appeared in the meantime.
                        bOkay = cReportingDir.mkdirs();
                    }
                    catch (Exception e)
                    {
                        // For example a SecurityException. It is treated like an ordinary failure
                        // to create the directory, and reporting stays off.
                        bOkay = false;
                        m_cLog.warn(
                            "setup(String,String): Error creating reporting directory structure : "
                                + e.getMessage());
                    }

                    if (bOkay)
                    {
                        if (bDebug)
                        {
                            m_cLog.debug(
                                "setup(String,String): Reporting directory successfully created.");
                        }
                    }
                    else
                    {
                        m_cLog.warn(
                            "setup(String,String): Reporting is being switched OFF since the reporting directory could not be created.");
                    }
                }
            }

            // Replaces any earlier state, so calling setup again with a bad directory switches
            // reporting off.
            this.m_bSwitchedOn = bOkay;

            // Now if we're on, let's setup the writer with the file to be written
            // to.
            if (m_bSwitchedOn)
            {
                // cReportingDir is non-null here, because bOkay only becomes true in the branch
                // that builds it.
                m_cWriter.setup(cReportingDir.getAbsolutePath());
            }
        }
        else
        {
            // Reporting switched off.
            m_bSwitchedOn = false;
        }

        // If we're in debug level, let's log some useful output to the
        // log.
        if (bDebug)
        {
            if (m_bSwitchedOn)
            {
                m_cLog.debug("setup(String,String): Reporting switched ON.");
            }
            else
            {
                m_cLog.debug("setup(String,String): Reporting switched OFF.");
            }
            m_cLog.debug("setup(String,String): Exiting method.");
        }
    }

    /* (non-Javadoc)
     * @see com.dradanex.svcs.itfc.reporting.IReportingModule#report(java.lang.String, java.lang.String)
     */
    public void report(final String szType, final String szString)
    {
        // When reporting is off, calls return without checking or writing anything.
        if (m_bSwitchedOn)
        {
            try
            {
                // First check that the adaptor's usage is in line with the
                // documentation.
                checkArguments(new String[] { szType, szString });
                // The delimiter check below rejects any '|', so this single string is always
                // exactly one field. Every type in REPORT_TYPES needs two or more fields, so a
                // listed type is always rejected here; only unlisted types are written.
                String szRealType;
                // The type can be null, check for that.
                if (szType == null)
                {
                    // A null type passes the delimiter check and is written as the literal type
                    // NULL.
                    szRealType = "NULL";
                }
                else
                {
                   // Upper-casing makes "login" match LOGIN in the table, and it is written as
                   // LOGIN.
                   szRealType = szType.toUpperCase();
                    // Check if specified type requires fields or not.
                    Integer cSize =
                        REPORT_TYPES.get(szRealType);
                    // If the specified result type needs more than the single
                    // field value given here, an exception is thrown.
                    if (cSize != null && cSize.intValue() > 1)
                    {
                        throw new IllegalArgumentException(
                            "Number of field values provided for a report of type "
                                + szRealType
                                + " is less than the required number of "
                                + "field values ("
                                + cSize.intValue()
                                + ") for this type.");
                    }
                }
                // Write through to the writer.
                m_cWriter.write(
                    szRealType,
                    szString);
            }
            catch (IllegalArgumentException e)
            {
                // Errors are logged and not rethrown, so callers never see a failed report.
                m_cLog.error(
                    "report(String,String) : " + e.getMessage(),
                    e);
            }
            catch (IOException e)
            {
                m_cLog.error(
                    "report(String,String) : IO exception while writing report - "
                        + e.getMessage(),
                    e);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.dradanex.svcs.itfc.reporting.IReportingModule#report(java.lang.String, java.lang.String[])
     */
    public void report(final String szType, final String[] aszFields)
    {
        if (m_bSwitchedOn)
        {
            try
            {
                // Create an array that will contain the type and string 
                // elements for checking the args.
                int nFields = aszFields == null ? 0 : aszFields.length;
                // Slot 0 holds the type, so the type is checked for '|' along with the fields. A
                // null array still yields a one-element array, which keeps checkArguments from
                // seeing null.
                String[] aszReportFields = new String[nFields + 1];
                aszReportFields[0] = szType;
                if (aszFields != null)
                {
                    for (int x = 0; x < nFields; x++)
                    {
                        aszReportFields[x + 1] = aszFields[x];
                    }
                }

                // Do the checking.
                checkArguments(aszReportFields);
                
                String szRealType;
                // The type can be null, check for that.
                if (szType == null)
                {
                    szRealType = "NULL";
                }
                else
                {
                    szRealType = szType.toUpperCase();
                    // Check if specified type requires fields or not.
                    Integer cSize =
                        REPORT_TYPES.get(szRealType);
                    // If the specified result type needs more field values
                    // than were given, an exception is thrown.
                    if (cSize != null && cSize.intValue() > nFields)
                    {
                        // Only a minimum is enforced, and null elements count as fields. For
                        // example, LOGIN needs 3, so {"s","u"} is rejected (3 > 2), while four
                        // fields are accepted and all written.
                        throw new IllegalArgumentException(
                            "Number of field values provided for a report of type "
                                + szRealType
                                + " is less than the required number of "
                                + "field values ("
                                + cSize.intValue()
                                + ") for this type.");
                    }
                }
                // Transform the field array into a string.
                StringBuffer cBuffer = new StringBuffer();
                // A null or empty array gives an empty field string, so the record ends with the
                // '|' after the time. Null elements are written as the text "null".
                if (aszFields != null && aszFields.length > 0)
                {
                    cBuffer.append(aszFields[0]);
                    for (int x = 1; x < aszFields.length; x++)
                    {
                        cBuffer.append('|');
                        cBuffer.append(aszFields[x]);
                    }
                }
                // Now do the writing of the report.
                m_cWriter.write(szRealType, cBuffer.toString());
            }
            catch (IllegalArgumentException e)
            {
                m_cLog.error(
                    "report(String,String[]) : " + e.getMessage(),
                    e);
            }
            catch (IOException e)
            {
                m_cLog.error(
                    "report(String,String[]) : IO exception while writing report - "
                        + e.getMessage());
            }
        }
    }

    /* (non-Javadoc)
     * @see com.dradanex.svcs.itfc.reporting.IReportingModule#reportEnrollment(java.lang.String, java.lang.String, java.lang.String)
     */
    public void reportEnrollment(final String szServer,
        final String szUserId,
        final String szSalespersonId)
    {
        if (m_bSwitchedOn)
        {
            try
            {
                // First check that the adaptor's usage is in line with the
                // documentation.
                checkArguments(new String[] { szServer, szUserId, szSalespersonId });
                
                StringBuffer cBuffer = new StringBuffer();
                // Null arguments pass the delimiter check and are written as the text "null".
                cBuffer.append(szServer);
                cBuffer.append('|');
                cBuffer.append(szUserId);
                cBuffer.append('|');
                cBuffer.append(szSalespersonId);
                
                // Three fields always, matching the ENROLLMENT entry in REPORT_TYPES, though the
                // table is not consulted here.
                m_cWriter.write(
                    "ENROLLMENT",
                    cBuffer.toString());
            }
            catch (IllegalArgumentException e)
            {
                m_cLog.error(
                    "reportEnrollment(String,String,String) : " + e.getMessage(),
                    e);
            }
            catch (IOException e)
            {
                m_cLog.error(
                    "reportEnrollment(String,String,String) : IO exception while writing report - "
                        + e.getMessage());
            }
        }
    }

    /* (non-Javadoc)
     * @see com.dradanex.svcs.itfc.reporting.IReportingModule#reportLogin(java.lang.String, java.lang.String, java.lang.String)
     */
    public void reportLogin(final String szServer,
        final String szUserId,
        final String szSessionId)
    {
        if (m_bSwitchedOn)
        {
            try
            {
                // First check that the adaptor's usage is in line with the
                // documentation.
                checkArguments(new String[] { szServer, szUserId, szSessionId });
                StringBuffer cBuffer = new StringBuffer();
                cBuffer.append(szServer);
                cBuffer.append('|');
                cBuffer.append(szUserId);
                cBuffer.append('|');
                cBuffer.append(szSessionId);
                m_cWriter.write("LOGIN", cBuffer.toString());
            }
            catch (IllegalArgumentException e)
            {
                m_cLog.error(
                    "reportLogin(String,String,String) : " + e.getMessage(),
                    e);
            }
            catch (IOException e)
            {
                m_cLog.error(
                    "reportLogin(String,String,String) : IO exception while writing report - "
                        + e.getMessage());
            }
        }
    }

    /* (non-Javadoc)
     * @see com.dradanex.svcs.itfc.reporting.IReportingModule#reportLoginFailure(java.lang.String, java.lang.String)
     */
    public void reportLoginFailure(final String szServer,
        final String szUserId)
    {
        if (m_bSwitchedOn)
        {
            try
            {
                // First check that the adaptor's usage is in line with the
                // documentation.
                checkArguments(new String[] { szServer, szUserId });
                StringBuffer cBuffer = new StringBuffer();
                cBuffer.append(szServer);
                cBuffer.append('|');
                cBuffer.append(szUserId);
                m_cWriter.write(
                    "LOGIN_FAILURE",
                    cBuffer.toString());
            }
            catch (IllegalArgumentException e)
            {
                m_cLog.error(
                    "reportLoginFailure(String,String) : " + e.getMessage(),
                    e);
            }
            catch (IOException e)
            {
                m_cLog.error(
                    "reportLoginFailure(String,String) : IO exception while writing report - "
                        + e.getMessage());
            }
        }
    }

    /* (non-Javadoc)
     * @see com.dradanex.svcs.itfc.reporting.IReportingModule#reportUseCaseHit(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void reportUseCaseHit(final String szServer,
        final String szUserId,
        final String szSessionId,
        final String szResponseUID)
    {
        if (m_bSwitchedOn)
        {
            try
            {
                // First check that the adaptor's usage is in line with the
                // documentation.
                checkArguments(
                    new String[] { szServer, szUserId, szSessionId, szResponseUID });
                StringBuffer cBuffer = new StringBuffer();
                cBuffer.append(szServer);
                cBuffer.append('|');
                cBuffer.append(szUserId);
                cBuffer.append('|');
                cBuffer.append(szSessionId);
                cBuffer.append('|');
                cBuffer.append(szResponseUID);
                m_cWriter.write(
                    "USECASE",
                    cBuffer.toString());
            }
            catch (IllegalArgumentException e)
            {
                m_cLog.error(
                    "reportUseCaseHit(String,String,String,String) : " + e.getMessage(),
                    e);
            }
            catch (IOException e)
            {
                m_cLog.error(
                    "reportUseCaseHit(String,String,String,String) : IO exception while writing report - "
                        + e.getMessage());
            }
        }
    }

    /* (non-Javadoc)
     * @see com.dradanex.svcs.itfc.reporting.IReportingModule#reportScreenHit(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void reportScreenHit(final String szServer,
        final String szUserId,
        final String szSessionId,
        final String szAction,
        final String szAlias)
    {
        if (m_bSwitchedOn)
        {
            try
            {
                // First check that the adaptor's usage is in line with the
                // documentation.
                checkArguments(
                    new String[] {
                        szServer,
                        szUserId,
                        szSessionId,
                        szAction,
                        szAlias });
                StringBuffer cBuffer = new StringBuffer();
                cBuffer.append(szServer);
                cBuffer.append('|');
                cBuffer.append(szUserId);
                cBuffer.append('|');
                cBuffer.append(szSessionId);
                cBuffer.append('|');
                cBuffer.append(szAction);
                cBuffer.append('|');
                cBuffer.append(szAlias);
                m_cWriter.write(
                    "SCREEN",
                    cBuffer.toString());
            }
            catch (IllegalArgumentException e)
            {
                m_cLog.error(
                    "reportScreenHit(String,String,String,String,String) : " + e.getMessage(),
                    e);
            }
            catch (IOException e)
            {
                m_cLog.error(
                    "reportScreenHit(String,String,String,String,String) : IO exception while writing report - "
                        + e.getMessage());
            }
        }
    }

    /* (non-Javadoc)
     * @see com.dradanex.svcs.itfc.reporting.IReportingModule#reportPageResponse(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void reportPageResponse(final String szServer,
        final String szUserId,
        final String szSessionId,
        final String szResponseUID)
    {
        if (m_bSwitchedOn)
        {
            try
            {
                // First check that the adaptor's usage is in line with the
                // documentation.
                checkArguments(
                    new String[] { szServer, szUserId, szSessionId, szResponseUID });
                StringBuffer cBuffer = new StringBuffer();
                cBuffer.append(szServer);
                cBuffer.append('|');
                cBuffer.append(szUserId);
                cBuffer.append('|');
                cBuffer.append(szSessionId);
                cBuffer.append('|');
                cBuffer.append(szResponseUID);
                m_cWriter.write("PAGE", cBuffer.toString());
            }
            catch (IllegalArgumentException e)
            {
                m_cLog.error(
                    "reportPageResponse(String,String,String,String) : " + e.getMessage(),
                    e);
            }
            catch (IOException e)
            {
                m_cLog.error(
                    "reportPageResponse(String,String,String,String) : IO exception while writing report - "
                        + e.getMessage());
            }
        }
    }

    /* (non-Javadoc)
     * @see com.dradanex.svcs.itfc.reporting.IReportingModule#reportResourceResponse(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void reportResourceResponse(final String szServer,
        final String szUserId,
        final String szSessionId,
        final String szResponseUID)
    {
        if (m_bSwitchedOn)
        {
            try
            {
                // First check that the adaptor's usage is in line with the
                // documentation.
                checkArguments(
                    new String[] { szServer, szUserId, szSessionId, szResponseUID });
                StringBuffer cBuffer = new StringBuffer();
                cBuffer.append(szServer);
                cBuffer.append('|');
                cBuffer.append(szUserId);
                cBuffer.append('|');
                cBuffer.append(szSessionId);
                cBuffer.append('|');
                cBuffer.append(szResponseUID);
                m_cWriter.write("RESOURCE", cBuffer.toString());
            }
            catch (IllegalArgumentException e)
            {
                m_cLog.error(
                    "reportResourceResponse(String,String,String,String) : " + e.getMessage(),
                    e);
            }
            catch (IOException e)
            {
                m_cLog.error(
                    "reportResourceResponse(String,String,String,String) : IO exception while writing report - "
                        + e.getMessage());
            }
        }
    }

    /* (non-Javadoc)
     * @see com.dradanex.svcs.itfc.reporting.IReportingModule#reportDynamicResourceResponse(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void reportDynamicResourceResponse(final String szServer,
        final String szUserId,
        final String szSessionId,
        final String szResponseUID,
        final String szSiteName,
        final String szType)
    {
        if (m_bSwitchedOn)
        {
            try
            {
                // First check that the adaptor's usage is in line with the
                // documentation.
                checkArguments(
                    new String[] {
                        szServer,
                        szUserId,
                        szSessionId,
                        szResponseUID,
                        szSiteName,
                        szType });
                StringBuffer cBuffer = new StringBuffer();
                cBuffer.append(szServer);
                cBuffer.append('|');
                cBuffer.append(szUserId);
                cBuffer.append('|');
                cBuffer.append(szSessionId);
                cBuffer.append('|');
                cBuffer.append(szResponseUID);
                cBuffer.append('|');
                cBuffer.append(szSiteName);
                cBuffer.append('|');
                cBuffer.append(szType);
                // DYNAMIC_RESOURCE is not in REPORT_TYPES, so a generic report of this type has no
                // minimum field count.
                m_cWriter.write("DYNAMIC_RESOURCE", cBuffer.toString());
            }
            catch (IllegalArgumentException e)
            {
                m_cLog.error(
                    "reportResourceResponse(String,String,String,String) : " + e.getMessage(),
                    e);
            }
            catch (IOException e)
            {
                m_cLog.error(
                    "reportResourceResponse(String,String,String,String) : IO exception while writing report - "
                        + e.getMessage());
            }
        }
    }

    /**
     * Checks the arguments to ensure:
     * <ol>
     *     <li>the arguments do not include the delimeter.</li>
     * </ol>
     * 
     * @param aszArgumentsIn The arguments to check.
     * @throws IllegalArgumentException If there is a problem with the 
     *          <code>aszArgumentsIn</code> array.
     */
    protected void checkArguments(final String[] aszArgumentsIn)
        throws IllegalArgumentException
    {
        // The array itself must be non-null. Null elements are skipped and pass the check.
        for (int x = 0; x < aszArgumentsIn.length; x++)
        {
            // '|' separates the columns of the record, so a value containing it would shift every
            // later column.
            if (aszArgumentsIn[x] != null
                && aszArgumentsIn[x].indexOf('|') > -1)
            {
                throw new IllegalArgumentException(
                    "The argument "
                        + aszArgumentsIn[x]
                        + " contains the illegal character '|' (This character is used as the field separator and must not appear in the arguments.)");
            }
        }
    }
    
}
