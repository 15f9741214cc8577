/*
 * Full report of one exercise, adding to the shared report fields score statistics, chapter and
 * per-answer breakdowns, trend points and an optional scratch card. Its id is the exercise id.
 * hasWrongQuestion scans the per-answer reports for any marked wrong.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.IExerciseReport;
import com.vallenix.android.business.question.data.report.TrendPoint;
import com.vallenix.android.kyzz.lotterycard.LotteryCard;

public class ExerciseReport extends BaseReport<ExerciseKeypointReport> implements IExerciseReport {
    
    /**
     * Satisfies IExerciseReport by reusing exerciseId, so there is no separate report id.
     */
    @Override
    public int getId() {
        return getExerciseId();
    }

    private int type;

    /**
     * Score figures are kept as received; none are derived here.
     */
    private double score;
    private double qualifiedScore;
    private double paperAverageScore;
    private double paperScoreRank;
    private int presetTime;
    
    private ChapterReport[] chapters;
    private String device;

    /**
     * One entry per answer report; hasWrongQuestion reads this array directly, so it must be
     * non-null before that call.
     */
    private AnswerReport[] answers;
    private TrendPoint[] trends;

    /** The scratch card the report carries; null when it carries none. */
    private LotteryCard lotteryCard;

    public LotteryCard getLotteryCard() {
        return lotteryCard;
    }
    
    /**
     * Returns at the first AnswerReport whose isWrong is true; an empty array gives false.
     */
    public boolean hasWrongQuestion() {
        
        for(AnswerReport ar: answers) {
            if(ar.isWrong()) {
                return true;
            }
        }
        return false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getQualifiedScore() {
        return qualifiedScore;
    }

    public void setQualifiedScore(double qualifiedScore) {
        this.qualifiedScore = qualifiedScore;
    }

    public double getPaperAverageScore() {
        return paperAverageScore;
    }

    public void setPaperAverageScore(double paperAverageScore) {
        this.paperAverageScore = paperAverageScore;
    }

    public double getPaperScoreRank() {
        return paperScoreRank;
    }

    public void setPaperScoreRank(double paperScoreRank) {
        this.paperScoreRank = paperScoreRank;
    }

    public int getPresetTime() {
        return presetTime;
    }

    public void setPresetTime(int presetTime) {
        this.presetTime = presetTime;
    }
    
    public ChapterReport[] getChapters() {
        return chapters;
    }

    public void setChapters(ChapterReport[] chapters) {
        this.chapters = chapters;
    }
    
    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public AnswerReport[] getAnswers() {
        return answers;
    }

    public void setAnswers(AnswerReport[] answers) {
        this.answers = answers;
    }

    /**
     * Trend points have only a getter here.
     */
    public TrendPoint[] getTrends() {
        return trends;
    }
}
