/*
 * Stand-in for the in-app billing library's error.
 */
package com.norlelor.android.util.billing;

public class BillingException extends Exception {
	private static final long serialVersionUID = 1L;

	public BillingException(String message) {
		super(message);
	}
}
