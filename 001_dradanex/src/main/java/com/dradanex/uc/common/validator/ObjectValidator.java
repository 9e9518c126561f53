/*
 * Rejects a null argument by throwing InvalidValueException that names the variable.
 */
package com.dradanex.uc.common.validator;

public class ObjectValidator
{
   public static void notNull( String strVarName, Object obVar ) {
      if ( !(obVar != null) )
         throw new InvalidValueException( "Variable [" + strVarName + "] is null." );
   }
}
