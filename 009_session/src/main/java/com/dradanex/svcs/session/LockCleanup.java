package com.dradanex.svcs.session;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This job will remove old locks from a job.
 *
 */
public class LockCleanup extends BaseJob {

  // STATIC VARIABLES

  // A logger for this class
  private static final Logger LOG = LoggerFactory.getLogger(LockCleanup.class);

  /**
   * 
   * @param cDatabase  - The datasource.
   * @param szInstance - The ID of this instance.
   */
  public LockCleanup(DataSource cDatabase, String szInstance) {
    // No lock is taken here. The cleanup update can run on every instance at once with the same
    // result.
    super(cDatabase, szInstance, "LOCK_CLEANUP", false);
  }

  /**
   * Look for anything we need to cleanup.
   * 
   * @return True if lock cleanup is needed, false otherwise.
   */
  @Override
  protected boolean needToRun() {
    boolean bNeed = false;

    try {
      Connection cC = m_cDatabase.getConnection();
      Statement cS = null;
      ResultSet cRS = null;
      try {
        cS = cC.createStatement();

        // Rows with a NULL START_TIME are unlocked. A comparison with NULL is never true, so those
        // rows are never counted.
        cRS = cS.executeQuery("SELECT COUNT(*) FROM persona_jobs WHERE START_TIME < current_timestamp - interval '1' day");
        if (cRS.next()) {
          if (cRS.getInt(1) > 0) {
            bNeed = true;
          }
        }
      }
      finally {
        if (cRS != null) {
          cRS.close();
        }
        if (cS != null) {
          cS.close();
        }
        cC.close();
      }
    }
    catch (SQLException cSE) {
      LOG.error("needToRun - Could not access lock table.", cSE);
    }

    return bNeed;
  }

  /**
   * Cleanup locks that are old.
   */
  @Override
  protected void execute() {

    try {
      Connection cC = m_cDatabase.getConnection();
      Statement cS = null;
      try {
        cS = cC.createStatement();
        // This clears any lock held for more than one day, whoever owns it. A job still running
        // after a day loses its lock.
        cS.execute("UPDATE persona_jobs SET OWNER=NULL, START_TIME=NULL WHERE START_TIME < current_timestamp - interval '1' day");
      }
      finally {
        if (cS != null) {
          cS.close();
        }
        cC.close();
      }
    }
    catch (SQLException cSE) {
      LOG.error("execute - Could not access lock table.", cSE);
    }
  }
}
