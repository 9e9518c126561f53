/*
 * Holds six indexed flex slots, each a description string and a long value, plus a running SQL
 * time total, for a subclass to fill and record. Every flex accessor accepts only indexes 0 to 5;
 * an out-of-range read logs an error and returns null or 0, and an out-of-range write logs and
 * changes nothing. Descriptions of 1024 characters or more are cut to their first 1024.
 */
package com.dradanex.svcs.performance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for performance monitoring.
 */
public class PerformanceMonitor {
    // Number of flex fields.  If this value changes, the table needs to change too.
    private static final int FIELDS = 6;
    
    private static final Logger LOG		= LoggerFactory.getLogger(PerformanceMonitor.class);

    protected long[]		m_aFlexValue;
    protected long		m_lSql;
    protected String[]		m_aFlexDesc;
    
    public PerformanceMonitor() {
	// Init values.
	m_lSql	    = 0;
	// Until set, each description stays null and each value stays 0.
	m_aFlexDesc = new String[FIELDS];
	m_aFlexValue= new long[FIELDS];
    }

    public String getFlexDesc(int index) {
	String	desc	= null;
	
	if (index >= 0 && index < FIELDS) {
	    desc    = m_aFlexDesc[index];
	}
	else LOG.error("getFlexDesc - Invalid index [" + Integer.toString(index) + "]");

	return(desc);
    }

    public long getFlexValue(int index) {
	long	value	= 0;
	
	if (index >= 0 && index < FIELDS)    value = m_aFlexValue[index];
	else LOG.error("getFlexValue - Invalid index [" + Integer.toString(index) + "]");

	return(value);
    }

    public void setFlexDesc(int index, String desc) {
	if (index >= 0 && index < FIELDS) {
	    // A 1500-character description keeps characters 0 to 1023, while a 1024-character one goes
	    // through substring but comes back whole.
	    if (desc.length() < 1024) m_aFlexDesc[index] = desc;
	    else	    m_aFlexDesc[index] = desc.substring(0, 1024);
	}
	else LOG.error("setFlexDesc - Invalid index [" + Integer.toString(index) + "]");
    }

    public void setFlexValue(int index, long value) {
	if (index >= 0 && index < FIELDS)    m_aFlexValue[index] = value;
	else LOG.error("setFlexValue - Invalid index [" + Integer.toString(index) + "]");
    }

    public void incrementFlexValue(int index, long value) {
	// Adds to the stored value, so increments of 3 and then 4 leave 7.
	if (index >= 0 && index < FIELDS)    m_aFlexValue[index] += value;
	else LOG.error("incrementFlexValue - Invalid index [" + Integer.toString(index) + "]");
    }

    public void addSqlTime(long lTime) {
	// Calls accumulate; PersonaPerformanceMonitor.save reads this total and divides it by
	// 1,000,000 with integer division.
	m_lSql	+= lTime;
    }
}
