package com.norlelor.android;

/**
 * Unchecked, so profile and tuning saves can pass it up without throws clauses.
 */
public class FileSaveException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FileSaveException(String message) {
		super(message);
	}

	public FileSaveException(String message, Throwable cause) {
		super(message, cause);
	}
}
