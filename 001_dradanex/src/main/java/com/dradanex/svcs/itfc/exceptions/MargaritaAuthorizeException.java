/*
 * Checked exception for authorization failures; each constructor hands its message and cause
 * directly to the Exception superclass.
 */
package com.dradanex.svcs.itfc.exceptions;

public class MargaritaAuthorizeException extends Exception {

	/**
	 * The fixed serial identifier keeps deserialization compatible.
	 */
	private static final long serialVersionUID = -2333369135540319149L;

	public MargaritaAuthorizeException() {
	}

	public MargaritaAuthorizeException(String message) {
		super(message);
	}

	public MargaritaAuthorizeException(String message, Throwable cause) {
		super(message, cause);
	}

	public MargaritaAuthorizeException(Throwable cause) {
		super(cause);
	}

}
