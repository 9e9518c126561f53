package com.dradanex.svcs.session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.TimerTask;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The is the base class for all jobs.
 *
 */
public abstract class BaseJob extends TimerTask {

  // STATIC VARIABLES

  // A logger for this class
  private static final Logger LOG = LoggerFactory.getLogger(BaseJob.class);

  // INSTANCE VARIABLES

  // The database connection
  protected final DataSource m_cDatabase;

  // The name of this job
  private final String       m_szName;

  // The ID of this instance, used as the lock owner
  protected final String     m_szInstanceId;

  // Use lock table
  private final boolean      m_bNeedLock;

  /**
   * Constructor - We need the database connection to track our scans.
   *
   * @param cDatabase  - Database reference.
   * @param szId       - The ID of this instance.
   * @param szName     - This job's name.
   * @param bNeedsLock - Whether this job needs a lock.
   */
  protected BaseJob(
    DataSource cDatabase,
    String szId,
    String szName,
    boolean bNeedsLock
  ) {
    // Ownership of the lock row is keyed on szId, so each running instance must pass a distinct
    // ID.
    super();

    m_cDatabase = cDatabase;
    m_szName = szName;
    m_szInstanceId = szId;
    m_bNeedLock = bNeedsLock;
  }

  /**
   * Test whether this job needs to run.
   *
   * @return True if the job should run now, false otherwise.
   */
  protected abstract boolean needToRun();

  /**
   * Execute the job.
   */
  protected abstract void execute();

  /**
   * This method is run by the timer.
   */
  @Override
  public void run() {

    // We only run if we need to
    if (needToRun()) {

      // The job can run if no lock is needed, or we are able to upgrade our entry in the lock table
      if (!m_bNeedLock || acquireLock()) {

        // A TimerTask that throws ends the shared java.util.Timer thread and cancels every other
        // job on it. Catching Throwable keeps the remaining jobs scheduled.
        try {
          execute();
        }
        catch (Throwable t) {
          LOG.error("Error thrown executing job " + m_szName, t);
        }
        finally {
          // This runs even when no lock was needed. The release only clears a row owned by this
          // instance, so otherwise it changes nothing.
          releaseLock();
        }
      }
    }
  }

  /**
   * Acquire the lock so that we can run our job.
   * 
   * @return True if a lock is acquired, false otherwise.
   */
  private boolean acquireLock() {

    boolean bGotLock = false;

    try {

      // Get the connection
      Connection cC = m_cDatabase.getConnection();

      // We don't need isolation
      PreparedStatement cP = null;

      try {

        // Prepare a statement to obtain the lock, only if nobody owns it.
        cP = cC.prepareStatement("UPDATE persona_jobs SET OWNER=?, START_TIME=current_timestamp WHERE JOB_NAME=? AND OWNER IS NULL");
        // OWNER IS NULL makes this a single test-and-set. When two instances race, only one update
        // matches the row. If no row exists for this JOB_NAME, the count is 0 and the job never
        // runs.
        cP.setString(1, m_szInstanceId);
        cP.setString(2, m_szName);
        if (cP.executeUpdate() != 0) {
          bGotLock = true;
        }
      }
      finally {

        if (cP != null) {
          cP.close();
        }
        cC.close();
      }
    }
    catch (SQLException cSE) {
      // A database failure counts as not getting the lock, so this tick is skipped.
      LOG.error("acquireLock - Could not access lock table.", cSE);
    }

    return bGotLock;
  }

  /**
   * Release the lock we had on running this job.
   */
  private void releaseLock() {

    try {

      // Get the connection
      Connection cC = m_cDatabase.getConnection();

      // We don't need isolation
      PreparedStatement cP = null;

      try {

        // Unset the lock information for this job
        cP = cC.prepareStatement("UPDATE persona_jobs SET OWNER=NULL, START_TIME=NULL WHERE JOB_NAME=? AND OWNER=?");
        // Matching on OWNER means a lock that LockCleanup has already cleared, or that another
        // instance has since taken, is left alone.
        cP.setString(1, m_szName);
        cP.setString(2, m_szInstanceId);
        cP.execute();
      }
      finally {

        if (cP != null) {
          cP.close();
        }
        cC.close();
      }
    }
    catch (SQLException cSE) {
      LOG.error("releaseLock - Could not access lock table.", cSE);
    }
  }

  /**
   * Get the database type
   *
   * @return True if this is an Oracle database, false otherwise.
   */
  public boolean isOracle(Connection cC) {

    boolean bOracle = false;

    // Check the type
    try {
      // Any failure to read the metadata is treated as non-Oracle.
      String szName = cC.getMetaData().getDatabaseProductName();
      if (szName.equalsIgnoreCase("oracle")) {
        bOracle = true;
      }
    }
    catch (SQLException cSE) {
      LOG.error("getType - Couldn't determine database type.");
    }

    return bOracle;
  }

  /**
   * Get a text description of this job
   *
   * @return A text description.
   */
  @Override
  public String toString() {
    return m_szName;
  }
}
