package com.dradanex.svcs.itfc.impl.reporting;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class is responsible for organizing and writing the reports.
 */
public class ReportWriter implements Serializable
{
 	/**
	 * The serial version.
 	 */
	private static final long serialVersionUID = -8433006090377897931L;

    /**
     * The formatter used for generating the year and month of the report file.
     */
    private static final Format FILENAME_DATE_FORMATTER =
        new SimpleDateFormat("yyyy_MM");

    /**
     * The formatter used for generating the date when generating the 
     * report record.
     */
    private static final Format REPORT_DATE_FORMATTER =
        new SimpleDateFormat("yyyy.MM.dd");

    /**
     * The formatter used for generating the time when generating the
     * report record. 
     */
    private static final Format REPORT_TIME_FORMATTER =
        new SimpleDateFormat("HH:mm:ss");

    /**
     * The root reporting directory.
     */
    private String m_szReportingDir = null;

    /**
     * The writer used to write to the report file.
     */
    private PrintWriter m_cWriter = null;

    /**
     * The year and month currently represented by the open file.
     */
    private String m_szCurrentYearMonth = null;

    /**
     * Sets up the reporting. Sets the reporting directory that the reports are
     * to be written to.
     * 
     * @param szReportingDirIn The report directory.
     */
    public void setup(final String szReportingDirIn)
    {
        m_szReportingDir = szReportingDirIn;
        // The next report opens the month's file in this directory.
        m_szCurrentYearMonth = null;
    }

    /**
     * Write to the report. This will write the report "line" using the result 
     * type and field string in a form that is determined by this class not 
     * the passed in class.
     * 
     * @param szResultTypeIn The result type.
     * @param szFieldsStringIn The fields string.
     * @throws IOException If there is a problem writing to the report.
     */
    public void write(final String szResultTypeIn, final String szFieldsStringIn)
        throws IOException
    {
        // Initialize a date object representing the time that this report is 
        // being written.
        Date cDate = new Date();
        
        // Check if the open report file is for the current month. If it isn't, 
        // then this is the first report of the month, and the report file 
        // for this month should be set up.
        if(!FILENAME_DATE_FORMATTER.format(cDate).equals(m_szCurrentYearMonth))
        {
            // The same cDate gives both the file key and the record's date and time, so a record
            // always lands in the file of its own month. The file is opened for appending and
            // flushed on every println, so a restart within the month extends the existing file.
            setupMonthlyFile(FILENAME_DATE_FORMATTER.format(cDate));
        }

        // Compose the report line.
        StringBuffer cResultBuffer = new StringBuffer(szResultTypeIn);
        // The line reads type|yyyy.MM.dd|HH:mm:ss|fields. No check for '|' is made here; Reporting
        // rejects it in the arguments before calling.
        cResultBuffer.append('|');
        cResultBuffer.append(REPORT_DATE_FORMATTER.format(cDate));
        cResultBuffer.append('|');
        cResultBuffer.append(REPORT_TIME_FORMATTER.format(cDate));
        cResultBuffer.append('|');
        cResultBuffer.append(szFieldsStringIn);

        // Write the report line. PrintWriter keeps its I/O errors to itself, so ask for them.
        m_cWriter.println(cResultBuffer.toString());
        if (m_cWriter.checkError())
        {
            throw new IOException("Could not write to the report file.");
        }
    }

    /**
     * This method will setup the monthly report file. This will setup one
     * file for each month. If the file exists, it will ready it for appending,
     * if not, it will create a new report file.
     * 
     * @param szYearMonthIn The year and month combination that the next report 
     *          will reside in (ex. "2002_04")
     * @throws IOException If there is a problem setting up the monthly file.
     */
    protected void setupMonthlyFile(final String szYearMonthIn)
        throws IOException
    {
        // Check if we're overwriting an existing stream and close it if we are.
        if (m_cWriter != null)
        {
            // Failures closing the previous month's file are ignored so that the switch to the new
            // file still happens.
            try
            {
                m_cWriter.close();
            }
            catch (Exception e)
            {
                // Swallow.
            }
        }

        // Create the writer.
        m_cWriter =
            new PrintWriter(
                new BufferedWriter(
                    new FileWriter(m_szReportingDir + "/" + szYearMonthIn + ".report", true)),
                true);

        // Now check that the writer actually got created.
        if (m_cWriter == null)
        {
            // We didn't get created, throw exception.
            throw new IOException(
                "Error creating BufferedWriter, created instance was null.");
        }

        // Stored only after the new file has opened. If opening throws, the old month stays
        // stored, so the next write sees a mismatch and tries to open the file again.
        m_szCurrentYearMonth = szYearMonthIn;
    }
}
