package com.dradanex.svcs.itfc.exceptions;

/**
 * Checked base of the exceptions that stop an application or a step.
 */
public class BaseException extends Exception {

	public BaseException() {
	}

	public BaseException(String message) {
		super(message);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}

}
