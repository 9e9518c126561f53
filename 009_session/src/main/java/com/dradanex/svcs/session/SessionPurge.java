package com.dradanex.svcs.session;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This job will remove entries from the history table after 19 months.
 *
 */
public class SessionPurge extends BaseJob {

  // STATIC VARIABLES

  // A logger for this class
  private static final Logger LOG = LoggerFactory.getLogger(SessionPurge.class);

  /**
   * 
   * @param cDatabase  - The datasource.
   * @param szInstance - The ID of this instance.
   */
  public SessionPurge(DataSource cDatabase, String szInstance) {
    // The lock means only one instance runs the delete each hour.
    super(cDatabase, szInstance, "SESSION_PURGE", true);
  }

  /**
   * The purge always runs.
   * 
   * @return Always true.
   */
  @Override
  protected boolean needToRun() {
    // Running every hour is harmless, because a repeat delete removes nothing new.
    return true;
  }

  /**
   * Remove history entries that are old.
   */
  @Override
  protected void execute() {

    try {
      Connection cC = m_cDatabase.getConnection();
      Statement cS = null;
      try {
        cS = cC.createStatement();
        // Months are stored as their first day. Unless today is the 1st, the row for the month 19
        // months back is also older than the cutoff and gets deleted.
        cS.execute("DELETE FROM sessions_history WHERE MONTH < current_date - interval '19' month");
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
