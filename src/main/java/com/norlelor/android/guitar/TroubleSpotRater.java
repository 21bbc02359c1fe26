/*
 * Scores one position's statistics from accuracy and answer speed; a lower score means a weaker
 * spot.
 */
package com.norlelor.android.guitar;

public final class TroubleSpotRater {
	
	public static void rateTroubleSpot(boolean useFixedThresholds, FretStats stats, float fOverallAvgTime) {
		// Accuracy sets a base from 1 to 5: 18 of 20 correct is 0.90, which is not above .90, so
		// the base is 3. With no questions the ratio is NaN, every test fails and the base is 1.
		float fPercentCorrect = stats.getNumCorrect()/(float)stats.getNumQuestions();
		short accuracyIndex = 5;
		if(fPercentCorrect > .95) {
			accuracyIndex = 5;
		} else if(fPercentCorrect > .90) {
			accuracyIndex = 4;
		} else if(fPercentCorrect > .75) {
			accuracyIndex = 3;
		} else if(fPercentCorrect > .60) {
			accuracyIndex = 2;
		} else {
			accuracyIndex = 1;
		}
		
		float fAvgTime = stats.getAvgTime();
		
		// Slow answers cut the base by up to 3 with fixed steps, or up to 4 with steps relative to
		// the overall average, so scores run from -3 to 5.
		if(useFixedThresholds) {
			if(fAvgTime <= 2000) {
				// no change to accuracy index
			} else if(fAvgTime <= 3000) {
				accuracyIndex -= 1;
			} else if(fAvgTime <= 4000) {
				accuracyIndex -= 2;
			} else {
				accuracyIndex -= 3;
			}
		} else {
			// thresholds here are relative to the overall average time
			if(fAvgTime <= fOverallAvgTime*.75) {
				// no change to accuracy index
			} else if(fAvgTime <= fOverallAvgTime) {
				accuracyIndex -= 1;
			} else if(fAvgTime <= fOverallAvgTime*1.5) {
				accuracyIndex -= 2;
			} else if(fAvgTime <= fOverallAvgTime*2) {
				accuracyIndex -= 3;
			} else {
				accuracyIndex -= 4;
			}
		}
		
		stats.setIndex(accuracyIndex);
	}
}
