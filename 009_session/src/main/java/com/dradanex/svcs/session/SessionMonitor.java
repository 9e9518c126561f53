package com.dradanex.svcs.session;

import com.dradanex.svcs.itfc.ISession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class records an active session to the database
 *
 */
public class SessionMonitor implements ISession {

  // LOAD STATIC VARIABLES

  // A logger for this class
  private static final Logger LOG = LoggerFactory.getLogger(SessionMonitor.class);

  // INSTANCE VARIABLES

  // The data source
  private final DataSource m_cDatabase;

  /**
   * Constructor
   *
   * @param cDatabase - The data source
   */
  public SessionMonitor(DataSource cDatabase) {
    m_cDatabase = cDatabase;
  }

  /**
   * When a session is first created, record it operationally
   * 
   * @param szAppId  - The application ID
   * @param szUserId - The user ID
   */
  @Override
  public void sessionLogin(String szAppId, String szUserId) {
    try {
      Connection cC = m_cDatabase.getConnection();

      PreparedStatement cP = null;
      try {
        // Each login adds a row, even when the same user logs in twice on the same day.
        // SessionsRecentRollUp counts these rows later. The date comes from the database clock,
        // which the roll-up jobs also use.
        cP = cC.prepareStatement("INSERT INTO sessions_recent(login_date, APP_ID, USER_ID) VALUES(current_date,?,?)");

        cP.setString(1, szAppId);
        cP.setString(2, szUserId);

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
      // Failures are only logged, so a database problem never fails the login itself.
      LOG.error("sessionLogin - Could not record the session.", cSE);
    }
  }
}
