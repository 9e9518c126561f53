/*
 * Checked exception with the standard four constructors, each forwarding its message and cause
 * unchanged to Exception.
 */
package com.dradanex.svcs.itfc.exceptions;

public class DuplicateCredentialException extends Exception {

	/**
	 * Pinning the serial identifier stops it from being recomputed when the class changes.
	 */
	private static final long serialVersionUID = 1L;

	public DuplicateCredentialException() {
		super();
	}
	
	public DuplicateCredentialException(String message) {
		super(message);
	}
	
	public DuplicateCredentialException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public DuplicateCredentialException(Throwable cause) {
		super(cause);
	}

}
