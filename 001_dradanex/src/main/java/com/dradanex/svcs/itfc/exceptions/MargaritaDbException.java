package com.dradanex.svcs.itfc.exceptions;

/**
 * As with other margarita exception classes, this is used to wrap the real root
 * cause exception thrown by the particular data-base being used.
 */
public class MargaritaDbException extends Exception {

	/**
	 * The no-argument form leaves both message and cause null.
	 */
	public MargaritaDbException() {
	}

	public MargaritaDbException(String message, Throwable cause) {
		super(message, cause);
	}

	public MargaritaDbException(String message) {
		super(message);
	}

	public MargaritaDbException(Throwable cause) {
		super(cause);
	}

}
