/*
 * Checked exception for impersonation failures; its four constructors pass the optional message
 * and cause straight to Exception.
 */
package com.dradanex.svcs.itfc.exceptions;

public class MargaritaImpersonateException extends Exception {

	/**
	 * A fixed serial identifier keeps the serialized form stable.
	 */
	private static final long serialVersionUID = 9126784501598060370L;

	public MargaritaImpersonateException() {
	}

	public MargaritaImpersonateException(String message, Throwable cause) {
		super(message, cause);
	}

	public MargaritaImpersonateException(String message) {
		super(message);
	}

	public MargaritaImpersonateException(Throwable cause) {
		super(cause);
	}

}
