/*
 * Subclass of BaseException whose constructors only forward an optional message and cause to the
 * matching superclass constructors.
 */
package com.dradanex.svcs.itfc.exceptions;

public class StopAppException extends BaseException {

	public StopAppException() {
	}

	public StopAppException(String message) {
		super(message);
	}

	public StopAppException(Throwable cause) {
		super(cause);
	}

	public StopAppException(String message, Throwable cause) {
		super(message, cause);
	}

}
