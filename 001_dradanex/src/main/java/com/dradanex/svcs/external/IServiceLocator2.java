/*
 * Looks up services either by a string name or by a class token. The constants hold fully
 * qualified interface names, in the form Class.getName returns.
 */
package com.dradanex.svcs.external;

/**
 * Interface defining the functional requirements for locating services.
 */
public interface IServiceLocator2 {

    static final String I_FILE_LOCATOR = "com.dradanex.svcs.external.IFileLocator"; 
    static final String I_REPORTER = "com.dradanex.svcs.itfc.reporting.IReporter"; 
    static final String I_AUDIT_API = "com.dradanex.svcs.itfc.auditing.IAuditApi"; 
    static final String I_INTERNATIONALIZATION = "com.dradanex.svcs.itfc.i18n.IInternationalization";
    static final String I_PERFORMANCE = "com.dradanex.svcs.itfc.IPerformance";
    static final String I_AAA = "com.dradanex.svcs.itfc.IAaa";
    static final String I_MANAGE = "com.dradanex.svcs.itfc.apps.IManage";
    
    
    public Object findService( String name );
    /**
     * The generic overload returns the service already typed as the requested class, so callers
     * need no cast.
     */
    public <TYPE> TYPE findService( Class<TYPE> type );
}
