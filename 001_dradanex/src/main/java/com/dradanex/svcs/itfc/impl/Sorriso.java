/*
 * Exposes license settings held in one static Properties field that every instance shares.
 * setLicense must be called before getKeys, getValue or isEnabled, because each of them throws a
 * RuntimeException while the field is null.
 */
package com.dradanex.svcs.itfc.impl;

import com.dradanex.svcs.itfc.ILicense;

import java.util.Properties;
import java.util.Set;

public class Sorriso extends ILicense
{
   private static Properties mLicense;

   public Sorriso ()
   {
      super ();
   }

   public static void setLicense ( Properties pLicense )
   {
      mLicense = pLicense;
   }

   @Override
   public Set<String> getKeys ()
   {
      if ( mLicense == null ) throw new RuntimeException ( "License is not set." );
      return mLicense.stringPropertyNames ();
   }

   @Override
   public String getValue ( String pKey )
   {
      if ( mLicense == null ) throw new RuntimeException ( "License is not set." );
      return mLicense.getProperty ( pKey );
   }

   @Override
   public boolean isEnabled ( String pKey )
   {
      if ( mLicense == null ) throw new RuntimeException ( "License is not set." );
      // A key counts as enabled unless its value is "false" in any letter case, so a missing key
      // or a value such as "no" yields true.
      boolean rv = true;
      String tmp = mLicense.getProperty ( pKey );
      if ( (tmp != null) && tmp.equalsIgnoreCase ( "false" ) )
         rv = false;
      return rv;
   }
}
