/*
 * Orders FretStats in ascending order of the score that TroubleSpotRater stores.
 */
package com.norlelor.android.guitar;

import java.util.Comparator;

final class ProfileStatisticsComparator implements Comparator {
    final GenerateProfileListener profileGenerator;

    ProfileStatisticsComparator(GenerateProfileListener profileGenerator) {
		this.profileGenerator = profileGenerator;
	}

    public int compare(Object p0, Object p1) {
        FretStats stats1 = (FretStats)p0;
        FretStats stats2 = (FretStats)p1;
        // Scores set by TroubleSpotRater lie between -3 and 5, so the subtraction cannot overflow,
        // and the weaker spot sorts first.
        return stats1.getIndex() - stats2.getIndex();
    }
}
