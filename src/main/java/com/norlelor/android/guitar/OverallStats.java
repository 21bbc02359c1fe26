package com.norlelor.android.guitar;

/**
 * Totals over every row of the statistics table: practice time in minutes, questions, correct
 * answers and the average answer time in milliseconds.
 */
public final class OverallStats {
	private final long totalTime;
	private final long totalQuestions;
	private final long totalCorrect;
	private final float averageTime;

	public OverallStats(final long totalTime, final long totalQuestions, final long totalCorrect,
			final float averageTime) {
		this.totalTime = totalTime;
		this.totalQuestions = totalQuestions;
		this.totalCorrect = totalCorrect;
		this.averageTime = averageTime;
	}

	public final long getTotalTime() {
		return totalTime;
	}

	public final long getTotalQuestions() {
		return totalQuestions;
	}

	public final long getTotalCorrect() {
		return totalCorrect;
	}

	public final float getAverageTime() {
		return averageTime;
	}
}
