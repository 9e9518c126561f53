/*
 * Checked exception with no state of its own, so callers must catch or declare it; each of its
 * four constructors passes its arguments unchanged to Exception.
 */
package com.dradanex.svcs.itfc.impl.dataAccess.exceptions;

public class DuplicateEntryException extends Exception {
  private static final long serialVersionUID = 1L;

  public DuplicateEntryException() {
    super();
  }

  public DuplicateEntryException(String message) {
    super(message);
  }

  public DuplicateEntryException(String message, Throwable cause) {
    super(message, cause);
  }

  public DuplicateEntryException(Throwable cause) {
    super(cause);
  }

}
