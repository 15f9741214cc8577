/*
 * Report model decoded with Gson from the report endpoint. It extends ShenlunExerciseReport with a
 * rank, a sheet name and an optional statistics block. Its overrides prefer the extra data: the
 * name falls back to the sheet name, and the average and sigma come from the statistics block when
 * it is present.
 */
package com.vallenix.android.gwy.mkjxk.resit.report;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.google.gson.annotations.SerializedName;

import unnamed.CollectionUtils2;

class MkjxResitReport extends ShenlunExerciseReport {

    public int rank;
    public String sheetName;
    @SerializedName("qualityJamStatResponse")
    public StatInfo statisticsInfo;

    @Override
	public String getName() {
		if (CollectionUtils2.isNotEmpty(super.getName())) {
			return super.getName();
		}
		return sheetName;
	}

    @Override
    public double getPaperScoreRank() {
        // Takes the larger of the two inherited rank fields, e.g. 0 and 0.85 give 0.85, so a field
        // left at 0 doesn't hide the other.
        return Math.max(paperScoreRank, scoreRank);
    }

    @Override
    public double getPaperAverageScore() {
        if (statisticsInfo != null) {
            return statisticsInfo.avgScore;
        }
        return super.getPaperAverageScore();
    }

    @Override
    public double getPaperScoreSigma() {
        if (statisticsInfo != null) {
            return statisticsInfo.sigma;
        }
        return super.getPaperScoreSigma();
    }

    /**
     * The server sends hasStat as an int. Only the value 1 counts as finished statistics, so 0 or
     * any other value reads as not finished.
     */
    static class StatInfo extends BaseData {
        public double highestScore;
        public int totalUser;
        public double avgScore;
        public double sigma;
        @SerializedName("hasStat")
        private int statisticsEnd;

        public boolean isStatisticsEnd() {
            return statisticsEnd == 1;
        }
    }
}
