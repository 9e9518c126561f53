/*
 * Checked exception holding only a message and cause; its constructors mirror Exception's, so a
 * lower-level failure can be wrapped as the cause.
 */
package com.dradanex.svcs.itfc.impl.dataAccess.exceptions;

public class NoDataFoundException extends Exception {
  private static final long serialVersionUID = 1L;

  public NoDataFoundException() {
    super();
  }

  public NoDataFoundException(String message) {
    super(message);
  }

  public NoDataFoundException(String message, Throwable cause) {
    super(message, cause);
  }

  public NoDataFoundException(Throwable cause) {
    super(cause);
  }
}
