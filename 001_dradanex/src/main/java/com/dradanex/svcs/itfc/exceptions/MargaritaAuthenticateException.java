/*
 * Checked exception for authentication failures, built with an optional message and cause that are
 * passed unchanged to Exception.
 */
package com.dradanex.svcs.itfc.exceptions;

public class MargaritaAuthenticateException extends Exception {
	
	/**
	 * An explicit serial identifier keeps serialized forms stable.
	 */
	private static final long serialVersionUID = 2256446883110170861L;

	public MargaritaAuthenticateException() {
	}

	public MargaritaAuthenticateException(String message, Throwable cause) {
		super(message, cause);
	}

	public MargaritaAuthenticateException(String message) {
		super(message);
	}

	public MargaritaAuthenticateException(Throwable cause) {
		super(cause);
	}

}
