/*
 * Gathers page identifiers and timings through IPerformance setters, then save writes them, with
 * the six flex slots and SQL total inherited from PerformanceMonitor, as one performance row.
 * Identifier setters ignore null and cut input to 1024 characters, while setTotalTime and
 * setFrontEnd overwrite and addExternalTime and addSqlTime accumulate. save turns each time into
 * whole units by dividing by 1,000,000 and derives persona_time as what remains of the total.
 * Nothing is reset after save, so reusing an instance carries the accumulated times and settings
 * into the next row.
 */
package com.dradanex.svcs.performance;

import com.dradanex.svcs.itfc.IPerformance;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements the IPerformance interface.  It collects performance
 * metrics while processing a page and records them to the database.
 */
public class PersonaPerformanceMonitor extends PerformanceMonitor
											 implements IPerformance {
    private static final Logger LOG		    = LoggerFactory.getLogger(PersonaPerformanceMonitor.class);

    // Database as provided by the constructor and application id.
    private DataSource		m_cDatabase	    = null;
    /**
     * Stored exactly as given, with no null check or length cap, unlike the page settings below.
     */
    private String		m_szAppId	    = null;

    // Page settings
    private String		m_szUseCase	    = null;
    private String		m_szScreen	    = null;
    private String		m_szLink	    = null;
    private String		m_szShortcut	    = null;
    private String		m_szResource	    = null;
    private String		m_szServlet	    = null;
    private String		m_szImage	    = null;

    // Timing statistics
    private long		m_lTotalTime	    = 0;
    /**
     * All timing fields hold raw counts that save divides by 1,000,000.
     */
    private long		m_lFrontEnd	    = 0;
    private long		m_lExternal	    = 0;
    
    /**
     * A null database is accepted; save then writes nothing.
     */
    public PersonaPerformanceMonitor(final DataSource database) {
	m_cDatabase	= database;
    }

    /**
     * Interface init method
     */
    public void init() {
	
    }

    /**
     * Interface method
     */
    public void setAppId(String appId) {
	m_szAppId   = appId;
    }

    /**
     * Interface method
     */
    public void setUseCase(String use) {
	// Truncate to 1024 characters
	if (use != null) {
	    // A null argument leaves the earlier value in place; input of 1024 characters or more
	    // keeps its first 1024, and the setters below follow the same rule.
	    if (use.length() < 1024)	m_szUseCase	= use;
	    else			m_szUseCase	= use.substring(0, 1024);
	}
    }

    /**
     * Interface method
     */
    public void setScreen(String screen) {
	// Truncate to 1024 characters
	if (screen != null) {
	    if (screen.length() < 1024)	m_szScreen	= screen;
	    else			m_szScreen	= screen.substring(0, 1024);
	}
    }

    /**
     * Interface method
     */
    public void setLink(String link) {
	// Truncate to 1024 characters
	if (link != null) {
	    if (link.length() < 1024)	m_szLink	= link;
	    else			m_szLink	= link.substring(0, 1024);
	}
    }

    /**
     * Interface method
     */
    public void setShortcut(String shortcut) {
	// Truncate to 1024 characters
	if (shortcut != null) {
	    if (shortcut.length() < 1024)	m_szShortcut	= shortcut;
	    else				m_szShortcut	= shortcut.substring(0, 1024);
	}
    }

    /**
     * Interface method
     */
    public void setResource(String resource) {
	// Truncate to 1024 characters
	if (resource != null) {
	    if (resource.length() < 1024)   m_szResource = resource;
	    else			    m_szResource = resource.substring(0, 1024);
	}
    }

    /**
     * Interface method
     */
    public void setServlet(String servlet) {
	// Truncate to 1024 characters
	if (servlet != null) {
	    if (servlet.length() < 1024)    m_szServlet	    = servlet;
	    else			    m_szServlet	    = servlet.substring(0, 1024);
	}
    }

    /**
     * Interface method
     */
    public void setImage(String image) {
	// Truncate to 1024 characters
	if (image != null) {
	    if (image.length() < 1024)	m_szImage	= image;
	    else			m_szImage	= image.substring(0, 1024);
	}
    }

    /**
     * Interface method
     */
    public void setTotalTime(long time) {
	m_lTotalTime	= time;
    }

    /**
     * Interface method
     */
    public void setFrontEnd(long time) {
	m_lFrontEnd	= time;
    }

    /**
     * Interface method
     */
    public void addExternalTime(long time) {
	// Sums across calls: 2,000,000 and then 3,000,000 leave 5,000,000, saved as 5.
	m_lExternal	+= time;
    }

    /**
     * Interface method
     */
    public void save() {
	if (m_cDatabase != null) {
	    // Integer division truncates, so 2,999,999 is saved as 2.
	    long    totalTime	= m_lTotalTime / 1000000;
	    long    externalTime= m_lExternal / 1000000;
	    long    sqlTime	= m_lSql / 1000000;
	    long    clientTime	= m_lFrontEnd / 1000000;
	    
	    // Insert performance record
	    try {
		Connection   cConn	= m_cDatabase.getConnection();
		PreparedStatement cInsert	= null;
		try {
		    // log_time comes from the database's current_timestamp, and the 25 placeholders are
		    // bound in column order by the indexes below.
		    cInsert	= cConn.prepareStatement("INSERT INTO performance(log_time, app_id, usecase_id, screen_id, link_id, shortcut_id, resource_id, servlet_id, image_id, total_time, front_end_time, persona_time, external_time, sql_time, flex0_name, flex0_value, flex1_name, flex1_value, flex2_name, flex2_value, flex3_name, flex3_value, flex4_name, flex4_value, flex5_name, flex5_value) VALUES(current_timestamp,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		    cInsert.setString(1, m_szAppId);
		    cInsert.setString(2, m_szUseCase);
		    cInsert.setString(3, m_szScreen);
		    cInsert.setString(4, m_szLink);
		    cInsert.setString(5, m_szShortcut);
		    cInsert.setString(6, m_szResource);
		    cInsert.setString(7, m_szServlet);
		    cInsert.setString(8, m_szImage);
		    cInsert.setLong(9, totalTime);
		    cInsert.setLong(10, clientTime);
		    // With raw times of 10,500,000 total, 3,000,000 external, 2,000,000 SQL and 1,200,000
		    // front end, this gives 10 - 3 - 2 - 1 = 4; nothing clamps it, so parts larger than
		    // the total yield a negative value.
		    cInsert.setLong(11, totalTime - externalTime - sqlTime - clientTime);
		    cInsert.setLong(12, externalTime);
		    cInsert.setLong(13, sqlTime);
		    // Flex slots go out in index order 0 to 5, and unset slots are written as a null
		    // description and a value of 0.
		    cInsert.setString(14, m_aFlexDesc[0]);
		    cInsert.setLong(15, m_aFlexValue[0]);
		    cInsert.setString(16, m_aFlexDesc[1]);
		    cInsert.setLong(17, m_aFlexValue[1]);
		    cInsert.setString(18, m_aFlexDesc[2]);
		    cInsert.setLong(19, m_aFlexValue[2]);
		    cInsert.setString(20, m_aFlexDesc[3]);
		    cInsert.setLong(21, m_aFlexValue[3]);
		    cInsert.setString(22, m_aFlexDesc[4]);
		    cInsert.setLong(23, m_aFlexValue[4]);
		    cInsert.setString(24, m_aFlexDesc[5]);
		    cInsert.setLong(25, m_aFlexValue[5]);
		    cInsert.execute();
		} finally {
		    if (cInsert != null) {
			cInsert.close();
		    }
		    // Closed in finally after the statement; an SQLException is only logged, so the row is
		    // lost without the caller being told.
		    cConn.close();
		}
	    }
	    catch (SQLException sqle) {
		    LOG.error("save - Could not record performance.", sqle);
	    }
	}
    }
}
