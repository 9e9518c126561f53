/*
 * Checks that an int lies strictly above a limit, or else throws InvalidValueException.
 */
package com.dradanex.uc.common.validator;

public class NumberValidator
{
   public static void greaterThan(String strVarName, int nValue, int nLowerLimit)
   {
      // Equal values fail too: greaterThan("n", 5, 5) throws.
      if (!(nValue > nLowerLimit))
         throw new InvalidValueException(
            "Variable [" + strVarName + "] is expected to " +
            "be greater than [" + nLowerLimit + "] but was actually [" + nValue + "]");
   }
}
