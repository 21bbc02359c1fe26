/*
 * Exposes three public arrays of fixed integer ids, one for each named attribute set.
 */
package com.norlelor.android.guitar.res;

public final class AttributeIds {

	public static final int[] primaryAttrs	= {
		0x7f010000, 0x7f010001, 0x7f010002
	};
	
	public static final int[] fretboardViewAttrs = {
		0x7f010003, 0x7f010004
	};
	
	public static final int[] tertiaryAttrs = {
		0x7f010005, 0x7f010006, 0x7f010007
	};
	
}
