/*
 * Tests the performance monitor and the scheduled jobs for performance and session data against
 * the test database. The monitor test builds its own factory with logging on, then checks the row
 * that one save writes and that shutdown stops the timer threads. Each job test seeds rows, runs
 * the job once under an owner name and reads the tables back. The jobs take a lock row in
 * persona_jobs before working and clear it afterwards, which the purge and lock cleanup tests rely
 * on.
 */
package com.dradanex.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dradanex.svcs.factory.DefaultAppServiceFactory;
import com.dradanex.svcs.itfc.IPerformance;
import com.dradanex.svcs.performance.LockCleanup;
import com.dradanex.svcs.performance.PerformancePurge;
import com.dradanex.svcs.session.SessionPurge;
import com.dradanex.svcs.session.SessionsCurrentRollUp;
import com.dradanex.svcs.session.SessionsRecentRollUp;

import org.junit.jupiter.api.Test;

class PerformanceSessionTest extends ServicesTest {

	private static long timerThreads() {
		// Counts live threads carrying the performance timer's name, so the test can compare
		// before and after startup.
		return Thread.getAllStackTraces().keySet().stream().filter( t -> t.getName().equals( "PERSONA performance thead" ) ).count();
	}

	@Test
	void aMonitorSavesOneRowOnlyWhenLoggingIsOn() throws Exception {
		// The shared factory was built without the logging setting, so it hands out no monitor.
		assertNull( s_cFactory.getPerformance() );

		// The setting is cleared right after construction, so the factory must read it when built;
		// startup later still runs with logging on.
		System.setProperty( "margarita.performance.log", "true" );
		final DefaultAppServiceFactory cOn = new DefaultAppServiceFactory();
		System.clearProperty( "margarita.performance.log" );
		final long lThreads = timerThreads();
		cOn.startup( s_cHost );
		// Startup adds two timer threads.
		assertEquals( lThreads + 2, timerThreads() );
		try {
			final IPerformance cMonitor = cOn.getPerformance();
			// Each call gives a new monitor.
			assertNotSame( cMonitor, cOn.getPerformance() );
			final String szApp = unique( "perf" );
			cMonitor.setAppId( szApp );
			cMonitor.setUseCase( "login" );
			// Times go in as nanoseconds and are stored as whole milliseconds, truncated, so
			// 150_999_999 becomes 150; external times add up to 200, and persona_time is what is
			// left of the total, 900 - 100 - 200 - 150 = 450.
			cMonitor.setTotalTime( 900_000_000L );
			cMonitor.setFrontEnd( 100_000_000L );
			cMonitor.addExternalTime( 150_000_000L );
			cMonitor.addExternalTime( 50_000_000L );
			cMonitor.addSqlTime( 150_999_999L );
			cMonitor.setFlexDesc( 5, "rows" );
			// Flex 5 ends at 3 + 4 = 7, while flex 0, never set, is stored as 0.
			cMonitor.setFlexValue( 5, 3 );
			cMonitor.incrementFlexValue( 5, 4 );
			cMonitor.setFlexValue( 6, 99 );
			cMonitor.save();

			assertEquals( 1, count( "SELECT COUNT(*) FROM performance WHERE app_id = ? AND usecase_id = 'login' AND total_time = 900 AND front_end_time = 100"
					+ " AND external_time = 200 AND sql_time = 150 AND persona_time = 450 AND flex5_name = 'rows' AND flex5_value = 7 AND flex0_value = 0", szApp ) );
		} finally {
			cOn.shutdown();
		}
		// Waits up to 50 × 100 ms for the timer threads to end after shutdown.
		for( int i = 0; i < 50 && timerThreads() > lThreads; i++ ) {
			Thread.sleep( 100 );
		}
		assertEquals( lThreads, timerThreads() );
	}

	@Test
	void thePurgeKeepsAWeekAndWaitsForItsLock() throws Exception {
		final String szApp = unique( "purge" );
		// One row eight days old and one six days old, either side of the week the purge keeps.
		execute( "INSERT INTO performance (log_time, app_id) VALUES (current_timestamp - interval '8' day, ?), (current_timestamp - interval '6' day, ?)", szApp, szApp );

		// With another owner holding a fresh lock the purge does nothing, and both rows stay.
		execute( "UPDATE persona_jobs SET OWNER = 'other', START_TIME = current_timestamp WHERE JOB_NAME = 'PERFORMANCE_PURGE'" );
		new PerformancePurge( dataSource(), "me" ).run();
		assertEquals( 2, count( "SELECT COUNT(*) FROM performance WHERE app_id = ?", szApp ) );

		// Once the lock is free the eight-day row goes, and the purge leaves the lock free again.
		execute( "UPDATE persona_jobs SET OWNER = NULL, START_TIME = NULL WHERE JOB_NAME = 'PERFORMANCE_PURGE'" );
		new PerformancePurge( dataSource(), "me" ).run();
		assertEquals( 1, count( "SELECT COUNT(*) FROM performance WHERE app_id = ? AND log_time > current_timestamp - interval '7' day", szApp ) );
		assertEquals( 1, count( "SELECT COUNT(*) FROM performance WHERE app_id = ?", szApp ) );
		assertEquals( 0, count( "SELECT COUNT(*) FROM persona_jobs WHERE JOB_NAME = 'PERFORMANCE_PURGE' AND OWNER IS NOT NULL" ) );
	}

	@Test
	void lockCleanupClearsLocksOlderThanADay() throws Exception {
		try {
			// One lock two days old and one an hour old; only the first is past a day.
			execute( "UPDATE persona_jobs SET OWNER = 'stale', START_TIME = current_timestamp - interval '2' day WHERE JOB_NAME = 'SESSION_PURGE'" );
			execute( "UPDATE persona_jobs SET OWNER = 'fresh', START_TIME = current_timestamp - interval '1' hour WHERE JOB_NAME = 'SESSION_RECENT_ROLLUP'" );
			new LockCleanup( dataSource(), "me" ).run();
			assertEquals( 0, count( "SELECT COUNT(*) FROM persona_jobs WHERE JOB_NAME = 'SESSION_PURGE' AND OWNER IS NOT NULL" ) );
			assertEquals( 1, count( "SELECT COUNT(*) FROM persona_jobs WHERE JOB_NAME = 'SESSION_RECENT_ROLLUP' AND OWNER = 'fresh'" ) );
		} finally {
			// Frees every lock so jobs run by later tests are not held back.
			execute( "UPDATE persona_jobs SET OWNER = NULL, START_TIME = NULL" );
		}
	}

	@Test
	void sessionsRollUpFromLoginsToDaysToMonthsAndArePurged() throws Exception {
		final String szApp = unique( "app" );
		// A login adds one row dated today.
		s_cFactory.getSession().sessionLogin( szApp, "ann" );
		assertEquals( 1, count( "SELECT COUNT(*) FROM sessions_recent WHERE APP_ID = ? AND USER_ID = 'ann' AND login_date = current_date", szApp ) );

		// Yesterday: ann twice, bob once.
		execute( "INSERT INTO sessions_recent (login_date, APP_ID, USER_ID) VALUES (current_date - 1, ?, 'ann'), (current_date - 1, ?, 'ann'), (current_date - 1, ?, 'bob')",
				szApp, szApp, szApp );
		// The recent roll-up turns rows older than today into daily totals per user, ann 2 and bob
		// 1, and leaves only today's row.
		new SessionsRecentRollUp( dataSource(), "me" ).run();
		assertEquals( 1, count( "SELECT COUNT(*) FROM sessions_recent WHERE APP_ID = ?", szApp ) );
		assertEquals( 2, count( "SELECT TOTAL FROM sessions_current WHERE APP_ID = ? AND USER_ID = 'ann' AND DAY = current_date - 1 AND in_use = 'N'", szApp ) );
		assertEquals( 1, count( "SELECT TOTAL FROM sessions_current WHERE APP_ID = ? AND USER_ID = 'bob'", szApp ) );

		// Two months back: ann on two days, bob once; the month already holds one user and one login.
		final String szMonth = "date_trunc('month', current_date) - interval '2' month";
		execute( "INSERT INTO sessions_current (DAY, APP_ID, USER_ID, TOTAL) VALUES (" + szMonth + ", ?, 'ann', 3), (" + szMonth + " + interval '3' day, ?, 'ann', 1),"
				+ " (" + szMonth + " + interval '5' day, ?, 'bob', 2)", szApp, szApp, szApp );
		execute( "INSERT INTO sessions_history (MONTH, APP_ID, sess_unique, sess_total) VALUES (" + szMonth + ", ?, 1, 1)", szApp );
		// A later month that cannot be written, having no app, fails the run as a whole; the next run counts each month once.
		execute( "INSERT INTO sessions_current (DAY, APP_ID, USER_ID, TOTAL) VALUES (date_trunc('month', current_date) - interval '1' month, NULL, 'ann', 1)" );
		// The row without an app makes the run fail, and the history of the month two back still
		// holds its single login, so nothing of that month was kept.
		new SessionsCurrentRollUp( dataSource(), "me" ).run();
		assertEquals( 1, count( "SELECT sess_total FROM sessions_history WHERE APP_ID = ? AND MONTH = " + szMonth, szApp ) );
		execute( "DELETE FROM sessions_current WHERE APP_ID IS NULL" );
		// With the bad row gone: users 1 + ann + bob = 3 and logins 1 + 3 + 1 + 2 = 7; the daily
		// rows of rolled-up months are deleted, leaving only yesterday's.
		new SessionsCurrentRollUp( dataSource(), "me" ).run();
		assertEquals( 3, count( "SELECT sess_unique FROM sessions_history WHERE APP_ID = ? AND MONTH = " + szMonth, szApp ) );
		assertEquals( 7, count( "SELECT sess_total FROM sessions_history WHERE APP_ID = ? AND MONTH = " + szMonth, szApp ) );
		assertEquals( 0, count( "SELECT COUNT(*) FROM sessions_current WHERE APP_ID = ? AND DAY < date_trunc('month', current_date)", szApp ) );
		assertEquals( count( "SELECT COUNT(*) FROM sessions_current WHERE APP_ID = ? AND DAY = current_date - 1", szApp ),
				count( "SELECT COUNT(*) FROM sessions_current WHERE APP_ID = ?", szApp ) );

		// History rows 20 and 18 months back; the purge drops only what is older than 19 months,
		// leaving the 18-month row and the two-month row.
		execute( "INSERT INTO sessions_history (MONTH, APP_ID, sess_unique, sess_total) VALUES (date_trunc('month', current_date) - interval '20' month, ?, 1, 1),"
				+ " (date_trunc('month', current_date) - interval '18' month, ?, 1, 1)", szApp, szApp );
		new SessionPurge( dataSource(), "me" ).run();
		assertEquals( 0, count( "SELECT COUNT(*) FROM sessions_history WHERE APP_ID = ? AND MONTH < current_date - interval '19' month", szApp ) );
		assertEquals( 2, count( "SELECT COUNT(*) FROM sessions_history WHERE APP_ID = ?", szApp ) );
	}
}
