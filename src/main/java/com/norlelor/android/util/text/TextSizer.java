package com.norlelor.android.util.text;

import android.graphics.Paint;

/**
 * Finds the text size that makes a paint's font a given number of pixels high.
 */
public final class TextSizer {

	private static final float REFERENCE_SIZE = 100f;

	/**
	 * Font height grows in step with text size, so one measurement at a reference size gives the
	 * answer. A paint that reports no font height gets the pixel height itself.
	 */
	public static float computeTextSize(Paint paint, int heightPx) {
		final float oldSize = paint.getTextSize();
		paint.setTextSize(REFERENCE_SIZE);
		final Paint.FontMetrics fm = paint.getFontMetrics();
		paint.setTextSize(oldSize);
		final float referenceHeight = fm.bottom - fm.top;
		if (referenceHeight <= 0) {
			return heightPx;
		}
		return REFERENCE_SIZE * heightPx / referenceHeight;
	}
}
