/*
 * Checked exception whose four constructors delegate their message and cause to Exception without
 * further handling.
 */
package com.dradanex.svcs.itfc.exceptions;

public class MargaritaProfileException extends Exception {

	/**
	 * Declaring the serial identifier stops the runtime from computing one from the class
	 * structure.
	 */
	private static final long serialVersionUID = 1L;

	public MargaritaProfileException() {
		super();
	}

	public MargaritaProfileException(String message) {
		super(message);
	}

	public MargaritaProfileException(Throwable cause) {
		super(cause);
	}

	public MargaritaProfileException(String message, Throwable cause) {
		super(message, cause);
	}

}
