package com.dradanex.svcs.itfc.reporting;

/**
 * Interface to be implemented to provide reporting capabilities.
 */
public interface IReportingModule extends IReporter
{
   /**
    * @param appName   Name of the application to which this module is attached.
    * @param reportDir The Margarita application's base directory.
    */
   public void setup ( String appName, String reportDir );

}
