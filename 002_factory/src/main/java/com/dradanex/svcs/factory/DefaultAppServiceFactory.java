/*
 * Loads up to six optional Spring-backed service modules from XML files found through a file
 * locator, and hands out their services by interface. startup looks up each file under "services/"
 * and wraps each file it finds in a ServiceFactory, or a subclass of it, keyed by a bean name.
 * When a file is not found, that field stays null and its getter returns null. Performance
 * services are also gated by a flag read once per instance from a system property or environment
 * variable. shutdown closes whichever factories were created, so the getters belong between
 * startup and shutdown.
 */
package com.dradanex.svcs.factory;

import com.dradanex.svcs.external.IFileLocator;
import com.dradanex.svcs.itfc.IAppServiceFactory;
import com.dradanex.svcs.itfc.IPerformance;
import com.dradanex.svcs.itfc.ISession;
import com.dradanex.svcs.itfc.aaa.IAAAClassFactory;
import com.dradanex.svcs.itfc.auditing.IAuditApi;
import com.dradanex.svcs.itfc.i18n.IInternationalization;
import com.dradanex.svcs.itfc.reporting.IReportingModule;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultAppServiceFactory implements IAppServiceFactory {
	private static final Logger LOG = LoggerFactory.getLogger( DefaultAppServiceFactory.class );

	/**
	 * Returns true only for true, yes, t or y, in any case. A non-empty system property decides on
	 * its own and the environment variable is ignored: property "no" with variable "true" gives
	 * false, while an unset or empty property with variable "Y" gives true.
	 */
	private static boolean isPerformanceEnabled() {
		boolean bResult = false;

		final String szProperty = System.getProperty( "margarita.performance.log" );
		final String szEnvironment = System.getenv( "MARGARITA_PERFORMANCE_LOG" );
		if (szProperty != null && szProperty.length() > 0) {
			if (szProperty.equalsIgnoreCase( "true" ) || szProperty.equalsIgnoreCase( "yes" ) || szProperty.equalsIgnoreCase( "t" ) || szProperty.equalsIgnoreCase( "y" )) {
				bResult = true;
			}
		} else if (szEnvironment != null && szEnvironment.length() > 0) {
			if (szEnvironment.equalsIgnoreCase( "true" ) || szEnvironment.equalsIgnoreCase( "yes" ) || szEnvironment.equalsIgnoreCase( "t" ) || szEnvironment.equalsIgnoreCase( "y" )) {
				bResult = true;
			}
		}

		return bResult;
	}

	/**
	 * Evaluated once when the instance is created, so later changes to the property or variable do
	 * not affect this factory.
	 */
	private final boolean m_bPerformance = isPerformanceEnabled();
	private ServiceFactory m_cAaa = null;
	private ServiceFactory m_cAudit = null;
	private ServiceFactory m_cI18n = null;
	private ServiceFactory m_cPerformance;
	private ServiceFactory m_cReporting = null;
	private ServiceFactory m_cSession = null;

	@Override
	public void startup( final IFileLocator cLocator ) {
		File cFile;

		// A missing file only logs a warning, so startup carries on and this module's getter
		// returns null.
		if ((cFile = cLocator.getFile( "services/aaa.xml" )) != null) {
			m_cAaa = new ServiceFactory( cFile, "svcs.aaa.factory" );
		} else {
			LOG.warn( "DefaultAppServiceFactory::startup - No AAA spring module found." );
		}

		if ((cFile = cLocator.getFile( "services/audit.xml" )) != null) {
			m_cAudit = new ServiceFactory( cFile, "com.dradanex.svcs.itfc.auditing.IAuditApi" );
		} else {
			LOG.warn( "DefaultAppServiceFactory::startup - No audit module found." );
		}

		if ((cFile = cLocator.getFile( "services/i18n.xml" )) != null) {
			m_cI18n = new ServiceFactory( cFile, "com.dradanex.svcs.itfc.i18n.IInternationalization" );
		} else {
			LOG.warn( "DefaultAppServiceFactory::startup - No I18N module found." );
		}

		// Performance and session use subclasses whose shutdown also stops a manager bean taken
		// from the same context.
		if ((cFile = cLocator.getFile( "services/performance.xml" )) != null) {
			m_cPerformance = new PerformanceServiceFactory( cFile, "performance" );
		} else {
			LOG.warn( "DefaultAppServiceFactory::startup - No Performance module found." );
		}

		if ((cFile = cLocator.getFile( "services/report.xml" )) != null) {
			m_cReporting = new ServiceFactory( cFile, "com.dradanex.svcs.itfc.reporting.IReporter" );
		} else {
			LOG.warn( "DefaultAppServiceFactory::startup - No report module found." );
		}

		if ((cFile = cLocator.getFile( "services/session.xml" )) != null) {
			m_cSession = new SessionServiceFactory( cFile, "session" );
		} else {
			LOG.warn( "DefaultAppServiceFactory::startup - No session module found." );
		}
	}

	/**
	 * Each created factory closes its own Spring context; modules that were never found are
	 * skipped.
	 */
	@Override
	public void shutdown() {
		if (m_cAaa != null) {
			m_cAaa.shutdown();
		}
		if (m_cAudit != null) {
			m_cAudit.shutdown();
		}
		if (m_cI18n != null) {
			m_cI18n.shutdown();
		}
		if (m_cPerformance != null) {
			m_cPerformance.shutdown();
		}
		if (m_cReporting != null) {
			m_cReporting.shutdown();
		}
		if (m_cSession != null) {
			m_cSession.shutdown();
		}
	}

	@Override
	public IAAAClassFactory getAaa() {
		IAAAClassFactory cResult = null;

		if (m_cAaa != null) {
			cResult = m_cAaa.getService( IAAAClassFactory.class );
		}

		return cResult;
	}

	@Override
	public IAuditApi getAudit() {
		IAuditApi cResult = null;

		if (m_cAudit != null) {
			cResult = m_cAudit.getService( IAuditApi.class );
		}

		return cResult;
	}

	@Override
	public IInternationalization getI18n() {
		IInternationalization cResult = null;

		if (m_cI18n != null) {
			cResult = m_cI18n.getService( IInternationalization.class );
		}

		return cResult;
	}

	@Override
	public IPerformance getPerformance() {
		IPerformance cResult = null;

		// Returns null while the flag is off, even if the performance module was loaded at
		// startup, so callers must handle null.
		if (m_bPerformance && (m_cPerformance != null)) {
			cResult = m_cPerformance.getService( IPerformance.class );
		}

		return cResult;
	}

	@Override
	public IReportingModule getReporter() {
		IReportingModule cResult = null;

		if (m_cReporting != null) {
			cResult = m_cReporting.getService( IReportingModule.class );
		}

		return cResult;
	}

	@Override
	public ISession getSession() {
		ISession cResult = null;

		if (m_cSession != null) {
			cResult = m_cSession.getService( ISession.class );
		}

		return cResult;
	}
}
