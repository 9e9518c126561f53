/*
 * Checked exception whose constructors pass an optional message and cause straight to Exception,
 * so callers can wrap an underlying failure.
 */
package com.dradanex.svcs.itfc.exceptions;

public class ApplicationManagementException extends Exception {

	public ApplicationManagementException() {
	}

	public ApplicationManagementException(String message, Throwable cause) {
		super(message, cause);
	}

	public ApplicationManagementException(String message) {
		super(message);
	}

	public ApplicationManagementException(Throwable cause) {
		super(cause);
	}

}
