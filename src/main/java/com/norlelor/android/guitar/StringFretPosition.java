/*
 * Immutable, serializable key for one string-and-fret spot on the fretboard, compared by value.
 */
package com.norlelor.android.guitar;

public final class StringFretPosition implements java.io.Serializable {
	
	private static final long serialVersionUID = -4679021336160705180L;
	
	private int string;
	private int fret;
	
	public StringFretPosition(int string, int fret) {
		this.string = string;
		this.fret = fret;
	}
	
	public final int getString() {
		return string;
	}
	public final int getFret() {
		return fret;
	}
	
	@Override
	public final boolean equals(Object obj) {
		boolean equal = false;
		if(this == obj) {
			equal = true;
		} else if(obj == null) {
			equal = false;
		} else if(getClass() != obj.getClass()) {
			equal = false;
		} else {
			StringFretPosition other = (StringFretPosition)obj;
			if(fret != other.fret) {
				equal = false;
			} else if(string != other.string) {
				equal = false;
			} else {
				equal = true;
			}
		}
		
		return equal;
	}
	
	@Override
	public final int hashCode() {
		// Uses the same two fields as equals, so equal positions hash alike; string 2, fret 5
		// gives (31+5)*31+2 = 1118.
		return (31 + fret)*31 + string;
	}
}
