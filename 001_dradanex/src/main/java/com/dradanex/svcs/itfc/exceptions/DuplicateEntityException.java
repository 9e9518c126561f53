package com.dradanex.svcs.itfc.exceptions;

/**
 * Entity thrown when the collision is on a full key
 */
public class DuplicateEntityException extends Exception {

	/**
	 * The no-argument form leaves both message and cause null.
	 */
	public DuplicateEntityException() {
	}

	public DuplicateEntityException(String message) {
		super(message);
	}


	public DuplicateEntityException(String message, Throwable cause) {
		super(message, cause);
	}

	public DuplicateEntityException(Throwable cause) {
		super(cause);
	}

}
