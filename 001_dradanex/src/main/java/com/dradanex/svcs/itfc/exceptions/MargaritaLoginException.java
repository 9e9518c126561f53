/*
 * Checked exception for login failures, whose constructors hand an optional message and cause to
 * Exception.
 */
package com.dradanex.svcs.itfc.exceptions;

public class MargaritaLoginException extends Exception {

	/**
	 * The explicit serial identifier keeps deserialization stable.
	 */
	private static final long serialVersionUID = 3362555874374443061L;

	public MargaritaLoginException() {
	}

	public MargaritaLoginException(String message, Throwable cause) {
		super(message, cause);
	}

	public MargaritaLoginException(String message) {
		super(message);
	}

	public MargaritaLoginException(Throwable cause) {
		super(cause);
	}

}
