package com.dradanex.svcs.performance;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.TimerTask;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for all jobs run by the timer.  Handles DB locking.
 */
public abstract class BaseJob extends TimerTask {
    private static final Logger LOG = LoggerFactory.getLogger(BaseJob.class);

    protected final DataSource  m_cDatabase;
    protected final String      m_szInstanceId;
    private   final String      m_szName;
    private   final boolean     m_bNeedLock;

    protected BaseJob(final DataSource database, final String instanceId, final String name, final boolean needLock) {
	m_cDatabase     = database;
	m_szName	= name;
	m_szInstanceId  = instanceId;
	m_bNeedLock	= needLock;
    }

    /**
     * Subclasses implement this method to return true or false depending on if the job needs to be run.
     */
    protected abstract boolean needToRun();
    /**
     * Subclasses implement the job itself here.
     */
    protected abstract void    execute();

    /**
     * Called by the timer.  Calls needToRun, acquireLock, execute and releaseLock as needed.
     */
    public void run() {
	// Check if we need to run.
	if (needToRun()) {
	    // Check if a lock is needed.
	    if (!m_bNeedLock || acquireLock()) {
		// Any Throwable from execute is logged here, so one failing run does not stop the timer
		// from scheduling later runs. releaseLock also runs for jobs built without a lock, but it
		// changes a row only if this instance owns it.
		try {
		    // Call the abstract execute method
		    execute();
		}
		catch (Throwable t) {
		    // Catch all errors.
		    LOG.error("Error thrown executing job " + m_szName, t);
		}
		finally {
		    // Always release the lock
		    releaseLock();
		}
	    }
	}
    }

    /**
     * Executes an update statement that attempts to set the OWNER to the instance id if it is currently null.
     * Returns TRUE if the update statement affects any row.
     */
    private boolean acquireLock() {
        boolean bRc     = false;
        Connection cConn = null;
        try {
	    cConn	= m_cDatabase.getConnection();
	    PreparedStatement cUpdate   = null;
	    try {
		// The OWNER IS NULL test makes acquiring atomic: when several instances race, only one
		// update changes the row. If no row exists for this job name, the lock is never acquired.
		cUpdate = cConn.prepareStatement("UPDATE persona_jobs SET OWNER=?, START_TIME=current_timestamp WHERE JOB_NAME=? AND OWNER IS NULL");
		cUpdate.setString(1, m_szInstanceId);
		cUpdate.setString(2, m_szName);

		if (cUpdate.executeUpdate() != 0)   bRc = true;
	    }
	    finally {
		if (cUpdate != null)    cUpdate.close();
		cConn.close();
	    }
        }
        catch (SQLException sqle) {
	    LOG.error("acquireLock - Could not access lock table.", sqle);
	}

	// On a database error this stays false, so the job is skipped for this tick.
	return(bRc);
    }

    /**
     * Executes an update statement that attempts to set the owner to null after checking that the owner is the current instance id.
     */
    private void releaseLock() {
        Connection cConn = null;
        try {
	    cConn	= m_cDatabase.getConnection();
	    PreparedStatement cUpdate   = null;
	    try {
		// Matching on OWNER means an instance never clears a lock held by another instance.
		cUpdate = cConn.prepareStatement("UPDATE persona_jobs SET OWNER=NULL, START_TIME=NULL WHERE JOB_NAME=? AND OWNER=?");
		cUpdate.setString(1, m_szName);
		cUpdate.setString(2, m_szInstanceId);
		cUpdate.execute();
	    }
	    finally {
		if (cUpdate != null)    cUpdate.close();
		cConn.close();
	    }
        }
        catch (SQLException sqle) {
	    LOG.error("releaseLock - Could not access lock table.", sqle);
	}
    }

    /**
     * Checks whether the connection is to an Oracle database.
     */
    public boolean isOracle(final Connection cConn) {
        boolean bRc     = false;
	try {
	    // Any SQLException is logged and reported as not Oracle.
	    if (cConn.getMetaData().getDatabaseProductName().equalsIgnoreCase("oracle"))  bRc = true;
	}
	catch (SQLException sqle) {
	    LOG.error("getType - Couldn't determine database type.");
	}
	return(bRc);
    }

    @Override
    public String toString() {
        return(m_szName);
    }
}
