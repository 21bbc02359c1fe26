/*
 * Stand-in for the in-app billing library's owned item.
 */
package com.norlelor.android.util.billing;

public class Purchase {
	private final String title;

	public Purchase(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
