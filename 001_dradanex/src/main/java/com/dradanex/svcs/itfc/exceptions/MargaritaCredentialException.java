/*
 * Checked exception whose constructors forward an optional message and cause to Exception
 * unchanged.
 */
package com.dradanex.svcs.itfc.exceptions;

public class MargaritaCredentialException extends Exception {

/**
 * Declaring the serial identifier prevents the runtime from deriving one from the class shape.
 */
private static final long serialVersionUID = 1L;
	
	public MargaritaCredentialException() {
		super();
	}
	
	public MargaritaCredentialException(String message) {
		super(message);
	}
	
	public MargaritaCredentialException(Throwable cause) {
		super(cause);
	}

	public MargaritaCredentialException(String message, Throwable cause) {
		super(message, cause);
	}
}
