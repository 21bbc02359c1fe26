/*
 * Package-level static switches, defaulting to test mode off, debug off and ads shown.
 */
package com.norlelor.android.guitar;

public final class DebugFlags {
	static boolean testMode = false;
	
	static boolean showAds = true;
	
	static boolean debugEnabled = false;
}
