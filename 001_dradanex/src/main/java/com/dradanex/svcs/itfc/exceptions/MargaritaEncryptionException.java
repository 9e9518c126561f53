/*
 * Checked exception for encryption failures, with constructors that forward the message and
 * underlying cause to Exception.
 */
package com.dradanex.svcs.itfc.exceptions;

public class MargaritaEncryptionException extends Exception {
	
	/**
	 * An explicit serial identifier keeps serialized instances compatible across compatible class
	 * changes.
	 */
	private static final long serialVersionUID = -4110960350043566914L;
	
	public MargaritaEncryptionException() {
		super();
	}
	
	public MargaritaEncryptionException(String message) {
		super(message);
	}
	
	public MargaritaEncryptionException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public MargaritaEncryptionException(Throwable cause) {
		super(cause);
	}

}
