package com.dradanex.svcs.performance;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class cleans up any locks older than one day.
 */
public class LockCleanup extends BaseJob {
    private static final Logger LOG = LoggerFactory.getLogger(LockCleanup.class);

    public LockCleanup(final DataSource database, final String instanceId) {
	// Runs without a lock so it can clear rows held by any instance, its own included.
	super(database, instanceId, "LOCK_CLEANUP", false);
    }

    /**
     * Only run this job if there are locks older than one day.
     */
    @Override
    protected boolean needToRun() {
        boolean bRc     = false;
        Connection cConn = null;
	try {
	    cConn	= m_cDatabase.getConnection();

	    Statement cStmt	= null;
	    ResultSet cRs   = null;
	    try {
		cStmt	= cConn.createStatement();
		cRs	= cStmt.executeQuery("SELECT COUNT(*) FROM persona_jobs WHERE START_TIME < current_timestamp - interval '1' day");
		// An empty result or a query error leaves this false, and execute is skipped.
		if (cRs.next() && cRs.getInt(1) > 0)   bRc = true;
	    }
	    finally {
		if (cRs != null)    cRs.close();
		if (cStmt != null)  cStmt.close();
		cConn.close();
	    }
        }
        catch (SQLException sqle) {
	    LOG.error("needToRun - Could not access lock table.", sqle);
	}

	return(bRc);
    }

    /**
     * Clear any locks older than one day.
     */
    @Override
    protected void execute() {
	try {
	    // The lock rows are updated without holding a lock of our own.
	    Connection cConn	= m_cDatabase.getConnection();
	    Statement cUpdate	= null;
	    try {
		cUpdate	= cConn.createStatement();
		// A job still running after a day loses its lock here, and another instance can then
		// acquire it.
		cUpdate.execute("UPDATE persona_jobs SET OWNER=NULL, START_TIME=NULL WHERE START_TIME < current_timestamp - interval '1' day");
	    }
	    finally {
		if (cUpdate != null) {
		    cUpdate.close();
		}
		cConn.close();
	    }
	}
	catch (SQLException sqle) {
	    LOG.error("execute - Could not access lock table.", sqle);
	}
    }
}
