package com.dradanex.uc.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for config
 * <p/>
 * Users of this class should make the following call: <br/>&nbsp;&nbsp;
 * <code>Config.bindInterface(IConfig pConfig)</code>
 * <p/>
 * Once that call is made all other calls on this class will be delegated
 * to the implemented interface
 */
public abstract class Config
{
   static Logger m_cLog = LoggerFactory.getLogger ( Config.class );
   /**
    * Every static getter delegates here, so a call made before bindInterface throws
    * NullPointerException.
    */
   protected static IConfig config;

   // Specify the base directory for the margarita application the server will be processing.
   private static final String APPS_DIR_KEY = "margarita.apps.dir";

   /**
    * Rebinding replaces the delegate for every caller, because the field is static.
    */
   public static void bindInterface ( IConfig pConfig )
   {
      config = pConfig;
   }

   public static String getValue ( String pKey )
   {
      return config.getValue ( pKey );
   }

   public static String getValue ( String pKey, String pDefault )
   {
      return config.getValue ( pKey, pDefault );
   }

   /**
    * Precedence is the JVM system property, then the environment variable MARGARITA_APPS_DIR, then
    * the bound config, and empty strings are skipped. The bound config is read only once bindInterface
    * has been called.
    */
   public static String getAppPath ()
   {
      String ret = null;
      String sysprop, envprop, propprop;

      //
      // Get margarita application from one of the following sources:
      // 1) "margarita.apps.dir" property passed to java
      // 2) Environmental property "margarita.apps.dir".toUpperCase().replace('.','_')
      // 3) Value from the bound configuration

      // 1) "margarita.apps.dir" property passed to java
      sysprop = System.getProperty ( APPS_DIR_KEY );

      // 2) Environmental property  "margarita.apps.dir".toUpperCase().replace('.','_'))
      envprop = System.getenv ( APPS_DIR_KEY.replace ( '.', '_' ).toUpperCase () );

      // 3) Value from the bound configuration
      propprop = ( config != null ) ? Config.getValue ( APPS_DIR_KEY ) : null;

      // Select final value
      if ( (sysprop != null) && (sysprop.length () > 0) )
         ret = sysprop;
      else if ( (envprop != null) && (envprop.length () > 0) )
         ret = envprop;
      else if ( (propprop != null) && (propprop.length () > 0) )
         ret = propprop;

      // Null when none of the three sources has a non-empty value.
      return ret;
   }

}
