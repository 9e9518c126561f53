/*
 * Unchecked exception thrown by the validators when a checked value fails.
 */
package com.dradanex.uc.common.validator;

public class InvalidValueException extends RuntimeException
{
   private static final long serialVersionUID = 1L;

   public InvalidValueException(String strMsg)
   {
      super(strMsg);
   }
}
