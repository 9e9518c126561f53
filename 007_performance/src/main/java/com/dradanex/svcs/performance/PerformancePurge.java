/*
 * A job that deletes performance rows whose log_time is more than seven days before the database's
 * current time. needToRun returns true unconditionally, so each check leads to execute's single
 * DELETE.
 */
package com.dradanex.svcs.performance;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class deletes performance records older than 7 days.
 */
public class PerformancePurge extends BaseJob {
    private static final Logger LOG = LoggerFactory.getLogger(PerformancePurge.class);

    public PerformancePurge(final DataSource database, final String instanceId) {
	// Passes this job's name and a true flag to BaseJob, where LockCleanup passes false.
	super(database, instanceId, "PERFORMANCE_PURGE", true);
    }

    /**
     * Always run.
     */
    @Override
    protected boolean needToRun() {
	return(true);
    }

    /**
     * Delete stale records.
     */
    @Override
    protected void execute() {
	try {
	    Connection cConn	= m_cDatabase.getConnection();
	    Statement cUpdate	= null;
	    try {
		cUpdate	= cConn.createStatement();
		cUpdate.execute("DELETE FROM performance WHERE log_time < current_timestamp - interval '7' day");
	    }
	    finally {
		if (cUpdate != null) {
		    cUpdate.close();
		}
		// Runs in finally, so the connection is closed even when the delete throws; any
		// SQLException, including one from close, is logged and not rethrown.
		cConn.close();
	    }
	}
	catch (SQLException sqle) {
	    LOG.error("execute - Could not access lock table.", sqle);
	}
    }
}
