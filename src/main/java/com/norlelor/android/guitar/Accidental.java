/*
 * Three accidentals; the string form is the sharp or flat music symbol, and empty for natural.
 */
package com.norlelor.android.guitar;

public enum Accidental
{
	NATURAL, SHARP, FLAT;
	
	public final String toString()
	{
		return equals(SHARP) ? "\u266f" : (equals(FLAT) ? "\u266d" : "");
	}
}
