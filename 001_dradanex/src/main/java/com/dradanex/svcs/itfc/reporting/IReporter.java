package com.dradanex.svcs.itfc.reporting;

import java.io.Serializable;

/**
 * Interface to be implemented to provide reporting capabilities.
 */
public interface IReporter extends Serializable
{
   /**
    * Separator to be used when taking an array report field values and, using those values,
    * constructing the data argument in a call to <code>IReporter.report(String,String)</code>.
    */
   public static final char FIELD_SEPARATOR = '|';

   /**
    * Type codes written in front of FIELD_SEPARATOR. Per the report documentation, type TYPE_LOGIN
    * with data "user1" is written as LOGIN|user1, and the array form with {"a","b"} as
    * LOGIN|(a|b).
    */
   public static final String TYPE_ENROLLMENT = "ENROLLMENT";
   public static final String TYPE_LOGIN = "LOGIN";
   /**
    * LOGIN_FAILURE begins with LOGIN, so a reader of the reports has to compare whole codes, not
    * prefixes.
    */
   public static final String TYPE_LOGIN_FAILURE = "LOGIN_FAILURE";
   /**
    * The written values differ from the constant names: TYPE_USECASE_HIT is written as USECASE,
    * TYPE_SCREEN_HIT as SCREEN and TYPE_PAGE_RESPONSE as PAGE.
    */
   public static final String TYPE_USECASE_HIT = "USECASE";
   public static final String TYPE_SCREEN_HIT = "SCREEN";
   public static final String TYPE_PAGE_RESPONSE = "PAGE";
   /**
    * RESOURCE and DYNAMIC_RESOURCE are separate codes, even though the dynamic one also describes
    * a returned resource.
    */
   public static final String TYPE_RESOURCE_RESPONSE = "RESOURCE";
   public static final String TYPE_DYNAMIC_RESOURCE_RESPONSE = "DYNAMIC_RESOURCE";

   /**
    * Writes, to wherever reports are to be written, a report of the form: <br/> <code>"&lt;type&gt;|&lt;data&gt;"</code> <br/>
    * <br/> Note that the report data is not enclosed in quotes when written to the designated
    * location.
    *
    * @param type A code indicating the type of report being logged.
    * @param data The data to be reported.
    */
   public void report ( String type, String data );

   /**
    * Writes, to wherever reports are to be written, a report of the form: <br/>
    * <code>"&lt;type&gt;|(&lt;data[0]&gt;|&lt;data[1]&gt;|...|&lt;data[n]&gt;)"</code>
    * <br/> <br/>
    * Note that the report data is enclosed in a set of parentheses when written to the designated
    * location.
    *
    * @param type A code indicating the type of report being logged.
    * @param data An array of values being reported on.
    */
   public void report ( String type, String[] data );

   /**
    * A convenience method, equivalent to <code>report(TYPE_ENROLLMENT,data)</code>, for logging
    * enrollment events. If the report is not successful then an indication of the failure is
    * recorded in the audit log. A successful report is not recorded in the audit log because normal
    * operation typically causes a report to be successful many times.
    *
    * @param userName
    * @param group
    * @param details
    */
   public void reportEnrollment ( String userName, String group, String details );

   /**
    * A convenience method for logging events, such as process start-up events and administrative
    * activities (e.g., user autoprovisioning), unrelated to actual presentation usage.
    * <p>
    * Reports of this type are always marked as successful. If the event reported is a failure then
    * an appropriate indication of the failure should be indicated in the details argument.
    *
    * @param aUserName  The user name associated with the reported activity.
    * @param aOperation An identifier for the operation performed.
    * @param aDetails   An optional set of details associated with the reported activity.
    */
   public void reportLogin ( String aUserName, String aOperation, String aDetails );

   /**
    * A convenience method for logging an attempt at logging in to the system and, for some reason,
    * the attempt being unsuccessful.
    *
    * @param aUserName The user name associated with the reported activity.
    * @param aDetails  The reason the login attempt is being reported as failed.
    */
   public void reportLoginFailure ( String aUserName, String aDetails );

   /**
    * A convenience method for logging use cases being exercised.
    *
    * @param aUserId  The id of the user associated with the activity being reported.
    * @param aUseCase The name of the use case being exercised.
    * @param aAppName The name of the application being used.
    * @param aSca     The Session Context Argument being reported.
    */
   public void reportUseCaseHit ( String aUserId, String aUseCase, String aAppName, String aSca );

   /**
    * A convenience method for logging screens being visited.
    *
    * @param aUserId The id of the user associated with the activity being reported.
    * @param aPage   The name of the page being visited.
    * @param aExtId  The external presentation identifier associated with the screen being visited.
    * @param aAppName The name of the application being used.
    * @param aSca     The Session Context Argument being reported.
    */
   public void reportScreenHit ( String aUserId, String aPage, String aExtId, String aAppName, String aSca );

   /**
    * A convenience method for logging return of a page from the apache server.
    *
    * @param aUserId          The id of the user associated with the activity being reported.
    * @param aPage            The name of the page being returned.
    * @param aContextName     The name of the application being used.
    * @param aSessionContext  The Session Context Argument being reported.
    */
   public void reportPageResponse ( String aUserId, String aPage, String aContextName, String aSessionContext );

   /**
    * A convenience method for logging the return of a resource from the presentation server.
    *
    * @param aUserId          The id of the user associated with the activity being reported.
    * @param aHref            A pointer that can be used to obtain the resource of interest.
    * @param aContextName     The name of the application being used.
    * @param aSessionContext  The Session Context Argument being reported.
    */
   public void reportResourceResponse ( String aUserId, String aHref, String aContextName, String aSessionContext );

   /**
    * A convenience method for logging the return of a resource from the apache server that was
    * obtained based upon an applet parameter.
    *
    * @param aUserId          The id of the user associated with the activity being reported.
    * @param aName            The identifier for the applet parameter for which the resource was
    *                         obtained.
    * @param aHref            A pointer that can be used to obtain the resource of interest.
    * @param aContextName     The name of the application being used.
    * @param aSessionContext  The Session Context Argument being reported.
    * @param aSessionContext2 The optional Session Context Argument being reported.
    */
   public void reportDynamicResourceResponse ( String aUserId, String aName, String aHref, String aContextName, String aSessionContext, String aSessionContext2 );
}
