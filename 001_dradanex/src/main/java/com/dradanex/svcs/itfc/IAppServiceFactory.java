package com.dradanex.svcs.itfc;

import com.dradanex.svcs.external.IFileLocator;
import com.dradanex.svcs.itfc.aaa.IAAAClassFactory;
import com.dradanex.svcs.itfc.auditing.IAuditApi;
import com.dradanex.svcs.itfc.i18n.IInternationalization;
import com.dradanex.svcs.itfc.reporting.IReportingModule;

/**
 * Service implemented by an application to have the Persona
 * framework load and unload the application.
 */
public interface IAppServiceFactory {
    
    /**
     * Interface used to instantiate all services required by the
     * application.  The provided file locator, should be implemented
     * as a service.
     *
     * @param fileLocatorService the file locator service to be used
     *                           for loading application services.
     */
    public void startup( IFileLocator fileLocatorService );
    
    /**
     * Interface used to shutdown all services used by the application.
     */
    public void shutdown();
    
    /**
     * @return the reporting service for log roll up, null for no service.
     */
    public IReportingModule getReporter();

    /**
     * @return the auditing service for audit roll up, null for no service.
     */
    public IAuditApi getAudit();
    
    /**
     * @return the internationalization service for language resources.
     */
    public IInternationalization getI18n();
    
    /**
     * @return the performance interface for providing statistics for
     * application requests.
     */
    public IPerformance getPerformance();
    
    /**
     * Session service that enforces the concurrent session licensing model described in ISession.
     */
    public ISession getSession();
    
    /**
     * Factory for the AAA service objects: authentication, credentials, entities, profiles,
     * credential management, encryption and namespaces. Unlike getReporter and getAudit, no null
     * return is documented here.
     */
    public IAAAClassFactory getAaa();
    
}
