/*
 * Checked exception thrown by the table2 data interfaces' mutators and lookups; its constructors
 * pass message and cause to Exception.
 */
package com.dradanex.svcs.itfc.exceptions;

public class MargaritaDataException extends Exception {

	public MargaritaDataException() {
	}

	public MargaritaDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public MargaritaDataException(String message) {
		super(message);
	}

	public MargaritaDataException(Throwable cause) {
		super(cause);
	}

}
