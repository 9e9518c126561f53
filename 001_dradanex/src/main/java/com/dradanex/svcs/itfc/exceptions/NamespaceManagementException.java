/*
 * Checked exception whose constructors hand an optional message and cause to Exception, so callers
 * can wrap an underlying failure.
 */
package com.dradanex.svcs.itfc.exceptions;

public class NamespaceManagementException extends Exception {

	public NamespaceManagementException() {
		super();
	}

	public NamespaceManagementException(String message) {
		super(message);
	}

	public NamespaceManagementException(Throwable cause) {
		super(cause);
	}

	public NamespaceManagementException(String message, Throwable cause) {
		super(message, cause);
	}

}
