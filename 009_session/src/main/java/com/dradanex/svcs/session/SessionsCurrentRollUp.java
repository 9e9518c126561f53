package com.dradanex.svcs.session;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Random;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This job rolls up the session data from the current table into the history table.
 *
 */
public class SessionsCurrentRollUp extends BaseJob {

  // STATIC VARIABLES

  // A logger for this class
  private static final Logger LOG = LoggerFactory.getLogger(SessionsCurrentRollUp.class);

  // STRUCTURES

  /**
   * A collector class for a single app
   */
  private static class Data {

    /**
     * Holds one app's totals from the summary query: m_cUnique is its number of distinct users,
     * m_cTotal is its summed login count.
     */
    public final String     m_szId;
    public final BigDecimal m_cUnique;
    public final BigDecimal m_cTotal;

    /**
     * Constructor
     * 
     * @param szId     - The app ID
     * @param cUnique  - The unique count
     * @param cTotal   - The total count
     */
    public Data(String szId, BigDecimal cUnique, BigDecimal cTotal) {
      super();

      m_szId = szId;
      m_cUnique = cUnique;
      m_cTotal = cTotal;
    }
  }

  // INSTANCE VARIABLES

  // Whether to generate test data
  private boolean                          m_bGenerateTestData = false;

  // The month we need to close out if set
  private Date                             m_cMonth            = null;

  /**
   * Constructor - we need the DataSource.
   * The month to roll up is going to come from the database, the system clock might not be reliable.
   * The month is determined when checking whether to run.
   */
  public SessionsCurrentRollUp(DataSource cDataSource, String szId) {
    // The lock lets only one instance move rows from sessions_current into sessions_history.
    super(cDataSource, szId, "SESSION_CURRENT_ROLLUP", true);
  }

  /**
   * Check if we need to run.
   * We need to run if there are rows from before the current month.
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

        // Get the current date
        cS = cC.createStatement();

        // Depending on whether we are Oracle or not, use the correct query
        // to get the current date.
        if (isOracle(cC)) {
          // Oracle needs a FROM clause for this select, so DUAL is used.
          cRS = cS.executeQuery("SELECT current_date FROM DUAL");
        }
        else {
          cRS = cS.executeQuery("SELECT current_date");
        }

        if (cRS.next()) {
          Calendar cCal = Calendar.getInstance();
          cCal.setTime(cRS.getDate(1));
          // Truncates to the first of the month at midnight in the JVM's zone. For example, the
          // 17th at any time becomes the 1st at 00:00.
          cCal.set(Calendar.DAY_OF_MONTH, 1);
          cCal.set(Calendar.HOUR_OF_DAY, 0);
          cCal.set(Calendar.MINUTE, 0);
          cCal.set(Calendar.SECOND, 0);
          cCal.set(Calendar.MILLISECOND, 0);
          m_cMonth = new java.sql.Date(cCal.getTimeInMillis());
        }
        else {
          // With no date there is no count query, and bNeed stays false. execute() relies on
          // m_cMonth being set here in the same run().
          m_cMonth = null;
        }

        // Close up the current statement / results.
        cS.close();
        cS = null;
        cRS.close();
        cRS = null;

        if (m_cMonth != null) {
          cP = cC.prepareStatement("select count(*) from sessions_current WHERE DAY < ?");
          cP.setDate(1, m_cMonth);

          cRS = cP.executeQuery();
          if (cRS.next()) {
            if (cRS.getLong(1) > 0) {
              bNeed = true;
            }
          }

          cRS.close();
          cRS = null;

          cP.close();
          cP = null;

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

        // Get ready
        cP = cC.prepareStatement("insert into sessions_current(day, app_id, user_id, total) values(?, ?, ?, ?)");

        // Start at 19 months ago
        Calendar cCal = Calendar.getInstance();
        // Generated rows start 19 months back, matching the purge window.
        cCal.add(Calendar.MONTH, -19);

        while (cCal.before(cNow)) {

          // Set the date to that day
          cP.setDate(1, new java.sql.Date(cCal.getTimeInMillis()));
          // This produces app IDs "{0}" to "{4}" and users 1000 to 10999. The step after each row
          // is 0 to 23 hours, so a step of 0 repeats the same time.
          cP.setString(2, "{" + cRandom.nextInt(5) + "}");
          cP.setString(3, "" + (1000 + cRandom.nextInt(10000)));
          cP.setBigDecimal(4, new BigDecimal(cRandom.nextInt(100)));
          cP.execute();

          // Bump the date
          cCal.add(Calendar.HOUR, cRandom.nextInt(24));
        }

      }
      finally {

        if (cP != null) {
          cP.close();
        }

        // Close the connection
        cC.close();

        // Only generate once
        m_bGenerateTestData = false;
      }
    }
    catch (SQLException cSE) {
      LOG.error("Could not generate random data for the sessions_current table.", cSE);
    }
  }

  /**
   * Get the earliest date with usage information so that we know where to start.
   * 
   * @param cC - The connection.
   * 
   * @return The earliest date or null on error.
   */
  private Date getEarliestDate(Connection cC) {

    Date cLowest = null;

    Statement cS = null;
    ResultSet cRS = null;
    try {
      try {

        cS = cC.createStatement();
        // This is the earliest day over all rows, including ones not marked in_use. It is null
        // when the table is empty or on error.
        cRS = cS.executeQuery("select min(day) from sessions_current");
        if (cRS.next()) {
          cLowest = cRS.getDate(1);
        }
      }
      finally {
        if (cRS != null) {
          cRS.close();
        }
        if (cS != null) {
          cS.close();
        }
      }
    }
    catch (SQLException cSE) {
      LOG.error("execute - Could not find the first date in the list.", cSE);
    }

    return cLowest;
  }

  /**
   * Calculate the summary data for each app for the duration of the month specified.
   * 
   * @param cC   - The connection.
   * @param cDay - The first day of the month to calculate.
   * 
   * @throws SQLException
   */
  private LinkedList<Data> getSummaryForMonth(Connection cC, Calendar cDay) throws SQLException {

    LinkedList<Data> cNewData = new LinkedList<>();

    // We want to determine the end
    Calendar cEnd = Calendar.getInstance();
    // The range is half-open: from the 1st of this month up to, but not including, the 1st of the
    // next month.
    cEnd.setTime(cDay.getTime());
    cEnd.add(Calendar.MONTH, 1);

    // Scan all the lines for the month
    PreparedStatement cP = null;
    ResultSet cRS = null;
    try {
      // The inner query collapses rows to one per app and user, so the outer count(*) is distinct
      // users. Example: user A has rows totalling 2 and 1, and user B has 1. The result is unique
      // 2, total 4.
      cP = cC.prepareStatement("select app_id, count(*) as sess_unique, sum(total) as sess_total from (select app_id, user_id, sum(total) as total from sessions_current where in_use='Y' and day >= ? and day < ? group by app_id, user_id) a group by app_id");
      cP.setDate(1, new Date(cDay.getTimeInMillis()));
      cP.setDate(2, new Date(cEnd.getTimeInMillis()));

      // Cycle all the data
      cRS = cP.executeQuery();
      while (cRS.next()) {
        String szId = cRS.getString(1);
        BigDecimal cUnique = cRS.getBigDecimal(2);
        BigDecimal cTotal = cRS.getBigDecimal(3);

        cNewData.add(new Data(szId, cUnique, cTotal));
      }
    }
    finally {
      if (cRS != null) {
        cRS.close();
      }
      if (cP != null) {
        cP.close();
      }
    }

    return cNewData;
  }

  /**
   * Update summary information for a specific app with a specific month.
   * 
   * @param cC     - The connection.
   * @param cDay   - The date.
   * @param cData  - The data we need to precess.
   * 
   * @throws SQLException
   */
  private void updateApp(Connection cC, Calendar cDay, Data cData) throws SQLException {

    // See if it exists already
    PreparedStatement cP = null;
    ResultSet cRS = null;
    try {
      cP = cC.prepareStatement("select sess_unique, sess_total from sessions_history where month=? and app_id=?");
      cP.setDate(1, new Date(cDay.getTimeInMillis()));
      cP.setString(2, cData.m_szId);

      // If it exists
      cRS = cP.executeQuery();
      // A row already exists for this month. Adding two distinct-user counts can count the same
      // user twice, hence the warning.
      if (cRS.next()) {

        LOG.warn("Updating a row in sessions_history, values are not certain.");

        // Get the current values
        BigDecimal cUnique = cRS.getBigDecimal(1);
        BigDecimal cTotal = cRS.getBigDecimal(2);

        // Close up shop
        cRS.close();
        // Setting the references to null stops the finally block from closing them a second time.
        cRS = null;
        cP.close();
        cP = null;

        // Add to the existing row
        cP = cC.prepareStatement("update sessions_history set sess_unique=?, sess_total=? where month=? and app_id=?");
        cP.setBigDecimal(1, cUnique.add(cData.m_cUnique));
        cP.setBigDecimal(2, cTotal.add(cData.m_cTotal));
        cP.setDate(3, new java.sql.Date(cDay.getTimeInMillis()));
        cP.setString(4, cData.m_szId);
        cP.execute();
      }
      else {

        // Close up shop
        cRS.close();
        cRS = null;
        cP.close();
        cP = null;

        // Insert a new row
        cP = cC.prepareStatement("insert into sessions_history(month, app_id, sess_unique, sess_total) values(?, ?, ?, ?)");
        cP.setDate(1, new java.sql.Date(cDay.getTimeInMillis()));
        cP.setString(2, cData.m_szId);
        cP.setBigDecimal(3, cData.m_cUnique);
        cP.setBigDecimal(4, cData.m_cTotal);
        cP.execute();
      }
    }
    finally {

      if (cRS != null) {
        cRS.close();
      }
      if (cP != null) {
        cP.close();
      }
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
      Statement cS = null;
      try {

        // The months merged into history and the rows removed stand or fall together.
        cC.setAutoCommit(false);

        // First, mark everything before the current month as in use
        cP = cC.prepareStatement("update sessions_current set in_use='Y' WHERE DAY < ?");
        cP.setDate(1, m_cMonth);
        cP.execute();
        cP.close();
        cP = null;

        // Get the earliest date
        Date cLowest = getEarliestDate(cC);
        if (cLowest == null) {
          throw new SQLException("No earliest date, nothing is rolled up.");
        }

        // Summarize each month
        Calendar cDay = Calendar.getInstance();
        Calendar cMonth = Calendar.getInstance();
        cDay.setTime(cLowest);
        // Summaries start from the 1st of the earliest month found.
        cDay.set(Calendar.DATE, 1);
        cMonth.setTime(m_cMonth);
        // The loop stops before the current month. Example: earliest day the 10th of M-2, current
        // month M, so M-2 and M-1 are summarized.
        while (cDay != null && cDay.before(cMonth)) {

          // Get the list of this month's data
          LinkedList<Data> cNewData = getSummaryForMonth(cC, cDay);

          // Process each app
          for (Data cData : cNewData) {
            updateApp(cC, cDay, cData);
          }

          // Bump up a month
          cDay.add(Calendar.MONTH, 1);
        }

        // Remove the data
        cS = cC.createStatement();
        // Only the rows marked above are removed, whatever the loop found.
        cS.execute("DELETE FROM sessions_current WHERE in_use='Y'");
        cC.commit();
      }
      catch (SQLException cSE) {
        // Undo the months already merged, so that the next run does not add them again.
        cC.rollback();
        throw cSE;
      }
      finally {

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
      LOG.error("execute - Could not access the sessions tables.", cSE);
    }
  }
}
