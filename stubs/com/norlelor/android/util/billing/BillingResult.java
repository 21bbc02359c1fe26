/*
 * Stand-in for the in-app billing library's result: success or failure with a message.
 */
package com.norlelor.android.util.billing;

public class BillingResult {
	private final boolean success;
	private final String message;

	public BillingResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "BillingResult: " + message;
	}
}
