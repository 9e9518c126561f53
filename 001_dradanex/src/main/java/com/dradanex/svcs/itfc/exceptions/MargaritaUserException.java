/*
 * Checked exception with four constructors, each forwarding an optional message and cause to
 * Exception.
 */
package com.dradanex.svcs.itfc.exceptions;

public class MargaritaUserException extends Exception {

	/**
	 * A pinned serial identifier keeps serialized instances readable.
	 */
	private static final long serialVersionUID = -2663671278623121815L;

	public MargaritaUserException() {
	}

	public MargaritaUserException(String message) {
		super(message);
	}

	public MargaritaUserException(String message, Throwable cause) {
		super(message, cause);
	}

	public MargaritaUserException(Throwable cause) {
		super(cause);
	}

}
