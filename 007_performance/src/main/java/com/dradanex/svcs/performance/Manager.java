package com.dradanex.svcs.performance;

import java.util.Timer;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * This class manages the performance monitoring jobs.  Generates a generic
 * uuid, then spawns the timer for periodic cleanup, and a rolling purge that
 * deletes records over a week old.
 */
public class Manager {

    // The generated UUID for this instance, two managers don't need to 
    // clean up the same stuff
    private final String	m_szUuid;
    private final Timer		m_cTimer;

    private DataSource          m_cDataSource;



    /**
     * Every Manager gets a fresh random id, used as the lock owner in persona_jobs. The timer
     * thread is a daemon, so it does not keep the JVM running.
     */
    public Manager(DataSource pDS) {
        this.m_cDataSource = pDS;
        // Create the timer thread as a daemon.
	m_cTimer	= new Timer("PERSONA performance thead", true);

	// Generate a UUID.
	m_szUuid	= createUuid();

        // Timer delays are in milliseconds. Here minute is 60,000, so 60*minute is one hour.
        final long minute = 60 * 1000;
	// Create the lock cleanup job to run first after 40 minutes, then every hour.
	m_cTimer.schedule(new LockCleanup(m_cDataSource, m_szUuid), 40*minute, 60*minute);

	// Create the log table purge to run first after 30 minutes, then every hour.
	m_cTimer.schedule(new PerformancePurge(m_cDataSource, m_szUuid), 30*minute, 60*minute);
    }

    private String createUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Cancels future runs. A task that is already running still finishes.
     */
    public void shutdown() {
	m_cTimer.cancel();
    }
}
