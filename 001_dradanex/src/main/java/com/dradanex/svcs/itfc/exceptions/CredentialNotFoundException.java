/*
 * Checked exception whose four constructors each delegate to the matching Exception constructor
 * with message, cause, both or neither.
 */
package com.dradanex.svcs.itfc.exceptions;

public class CredentialNotFoundException extends Exception {
	
	/**
	 * A fixed identifier keeps serialized instances readable after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
	
	public CredentialNotFoundException() {
		super();
	}
	
	public CredentialNotFoundException(String message) {
		super(message);
	}
	
	public CredentialNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public CredentialNotFoundException(Throwable cause) {
		super(cause);
	}

}
