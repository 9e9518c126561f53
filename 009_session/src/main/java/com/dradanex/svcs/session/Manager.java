package com.dradanex.svcs.session;

import java.util.Timer;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * This is a class that manages jobs.
 *
 */
public class Manager {

  // INSTANCE VARIABLES

  // A unique ID for this instance
  private final String         m_szUuid;

  // The timer for invoking jobs
  private final Timer          m_cTimer;

  // The datasource with all database connections
  private DataSource           m_cDataSource;

  /**
   * Constructor - we have a timer and we need the DataSource
   */
  public Manager(DataSource cDataSource) {

    // Hold on to the data source
    m_cDataSource = cDataSource;

    // Create the timer in daemon mode
    m_cTimer = new Timer("PERSONA performance thead", true);

    // Create the uuid for this instance
    m_szUuid = createUuid();

    // Schedule some maintenance jobs
    long lUnitTime = 60 * 1000;
    // lUnitTime is 60000 ms, one minute. The jobs first run at 20, 40, 50 and 60 minutes, then
    // every 60 minutes after each run. They share one timer thread, so a slow job delays the
    // others.
    m_cTimer.schedule(new LockCleanup(m_cDataSource, m_szUuid), 20 * lUnitTime, 60 * lUnitTime);
    m_cTimer.schedule(new SessionsRecentRollUp(m_cDataSource, m_szUuid), 40 * lUnitTime, 60 * lUnitTime);
    m_cTimer.schedule(new SessionsCurrentRollUp(m_cDataSource, m_szUuid), 50 * lUnitTime, 60 * lUnitTime);
    m_cTimer.schedule(new SessionPurge(m_cDataSource, m_szUuid), 60 * lUnitTime, 60 * lUnitTime);
  }

  /**
   * Create the UUID as a string.
   *
   * @return The UUID.
   */
  private String createUuid() {

    // A random UUID gives each process its own lock owner value in persona_jobs.
    UUID cUuid = UUID.randomUUID();

    return cUuid.toString();
  }

  /**
   * Shutdown any timers we have.
   */
  public void shutdown() {
    // This stops future runs. A job that is already running finishes.
    m_cTimer.cancel();
  }
}
