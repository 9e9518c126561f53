package com.dradanex.svcs.session;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Random;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This job rolls up the session data from the recent table into the current table.
 *
 */
public class SessionsRecentRollUp extends BaseJob {

  // STATIC VARIABLES

  // A logger for this class
  private static final Logger LOG = LoggerFactory.getLogger(SessionsRecentRollUp.class);

  // INSTANCE VARIABLES

  // Whether to generate test data
  private boolean             m_bGenerateTestData = false;

  // The day we need to close out if set
  private java.sql.Date       m_cDay              = null;

  /**
   * Constructor - we need the DataSource.
   * The day to roll up is going to come from the database, the system clock might not be reliable.
   * The day is determined when checking whether to run.
   */
  public SessionsRecentRollUp(DataSource cDataSource, String szId) {
    // The lock lets only one instance copy and delete sessions_recent rows.
    super(cDataSource, szId, "SESSION_RECENT_ROLLUP", true);
  }

  /**
   * Check if we need to run.
   * We need to run if there are logins from before today.
   *
   * @return True if this job can run, false otherwise.
   */
  @Override
  protected boolean needToRun() {

    // Generate test data first, if we are set up to do that
    if (m_bGenerateTestData) {
      generateTestData();
    }

    // We are only going to run if there is data that hasn't been scanned.
    boolean bNeed = false;

    try {

      // Get the list of data that still needs scanning
      Connection cC = m_cDatabase.getConnection();
      PreparedStatement cP = null;
      Statement cS = null;
      ResultSet cRS = null;
      try {

        // Try to get the current date
        cS = cC.createStatement();

        // Depending on whether we are Oracle or not, use the correct query
        // to get the current date.
        if (isOracle(cC)) {
          cRS = cS.executeQuery("SELECT current_date FROM DUAL");
        }
        else {
          cRS = cS.executeQuery("SELECT current_date");
        }

        if (cRS.next()) {
          Calendar cCal = Calendar.getInstance();
          cCal.setTime(cRS.getDate(1));
          // Unlike the monthly job, the day is kept and only the time is cleared, so the cutoff is
          // today at midnight.
          cCal.set(Calendar.HOUR_OF_DAY, 0);
          cCal.set(Calendar.MINUTE, 0);
          cCal.set(Calendar.SECOND, 0);
          cCal.set(Calendar.MILLISECOND, 0);
          m_cDay = new java.sql.Date(cCal.getTimeInMillis());
        }
        else {
          // With no date there is no count query, and bNeed stays false. execute() relies on
          // m_cDay being set here in the same run().
          m_cDay = null;
        }

        // Close up the current statement / results.
        cRS.close();
        cRS = null;
        cS.close();
        cS = null;

        if (m_cDay != null) {
          cP = cC.prepareStatement("SELECT COUNT(*) FROM sessions_recent WHERE login_date < ?");
          cP.setDate(1, new Date(m_cDay.getTime()));

          cRS = cP.executeQuery();
          if (cRS.next()) {
            if (cRS.getInt(1) > 0) {
              bNeed = true;
            }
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
        if (cP != null) {
          cP.close();
        }

        cC.close();
      }

    }
    catch (SQLException cSE) {
      LOG.error("needToRun - Could not access sessions table.", cSE);
    }

    return bNeed;
  }

  /**
   * Generate some test data.
   */
  private void generateTestData() {

    Random cRandom = new Random();

    try {
      Connection cC = m_cDatabase.getConnection();

      Calendar cNow = Calendar.getInstance();

      PreparedStatement cP = null;
      try {

        // Start at 62 days ago
        Calendar cCal = Calendar.getInstance();
        // Generated rows start 62 days back. Users are only 1000 to 1009, so the same user repeats
        // within a day and gives counts above 1.
        cCal.add(Calendar.DATE, -62);

        // Get ready
        cP = cC.prepareStatement("insert into sessions_recent(login_date, app_id, user_id) values(?, ?, ?)");

        while (cCal.before(cNow)) {

          // Set the date
          cP.setDate(1, new java.sql.Date(cCal.getTimeInMillis()));
          cP.setString(2, "{" + cRandom.nextInt(5) + "}");
          cP.setString(3, "" + (1000 + cRandom.nextInt(10)));
          cP.execute();

          // Bump the date
          cCal.add(Calendar.HOUR, cRandom.nextInt(2));
          cCal.add(Calendar.MINUTE, cRandom.nextInt(10));
          cCal.add(Calendar.SECOND, cRandom.nextInt(10));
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
      LOG.error("Could not generate random data for the sessions_current table.", cSE);
    }
  }

  /**
   * Process an acquired lock
   */
  @Override
  protected void execute() {

    try {
      Connection cC = m_cDatabase.getConnection();
      PreparedStatement cP = null;
      try {

        // Get an insert 
        cP = cC.prepareStatement("INSERT INTO sessions_current(DAY, APP_ID, USER_ID, TOTAL) SELECT login_date AS DAY, APP_ID, USER_ID, COUNT(*) AS TOTAL FROM sessions_recent WHERE LOGIN_DATE < ? GROUP BY login_date, APP_ID, USER_ID");
        // Gives one row per day, app and user, with TOTAL as that user's login count. Example:
        // three logins on one day for one app give one row with TOTAL 3.
        cP.setDate(1, m_cDay);
        cP.execute();

        // Don't forget to close
        cP.close();
        cP = null;

        // Remove our content that has been migrated
        cP = cC.prepareStatement("DELETE FROM sessions_recent WHERE login_date < ?");
        cP.setDate(1, m_cDay);
        cP.execute();
      }
      finally {

        if (cP != null) {
          cP.close();
        }

        // Close the connection
        cC.close();
      }
    }
    catch (SQLException cSE) {
      LOG.error("execute - Could not access the sessions tables.", cSE);
    }
  }

}
