/*
 * Subclass of BaseException whose four constructors pass the optional message and cause unchanged
 * to the superclass.
 */
package com.dradanex.svcs.itfc.exceptions;

public class StopStepException extends BaseException {

	public StopStepException() {
	}

	public StopStepException(String message) {
		super(message);
	}

	public StopStepException(Throwable cause) {
		super(cause);
	}

	public StopStepException(String message, Throwable cause) {
		super(message, cause);
	}

}
