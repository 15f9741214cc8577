package com.vallenix.android.module.interview_jams.report.data;

/** Score block (type 5): the user's score, the average, the rank and how many were ranked. */
public class ScoreData extends ReportItem {
    private String disScore;
    private String disAvgScore;
    private String disRank;
    private int totalUser;

    public String getDisScore() {
        return disScore;
    }

    public String getDisAvgScore() {
        return disAvgScore;
    }

    public String getDisRank() {
        return disRank;
    }

    public int getTotalUser() {
        return totalUser;
    }
}
