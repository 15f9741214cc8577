/*
 * Per-keypoint result of an exercise report, forming a tree: keypoints holds child nodes of the
 * same type, and getChildren exposes that array to the generic base. Scores are doubles, while
 * counts and time are ints.
 */
package com.vallenix.android.kyzz.data;

public class ExerciseKeypointReport extends BaseKeypointReport<ExerciseKeypointReport> {

    protected int correctCount;
    protected int questionCount;
    protected double score;
    protected double totalScore;

    /**
     * Values are kept as received; nothing here computes or bounds them.
     */
    protected int oldCapacity;
    protected int time;

    private boolean giantOnly;

    /**
     * getChildren and getKeypoints return this same array, so setting it changes both; null means
     * no children.
     */
    protected ExerciseKeypointReport[] keypoints;

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public int getOldCapacity() {
        return oldCapacity;
    }

    public void setOldCapacity(int oldCapacity) {
        this.oldCapacity = oldCapacity;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isGiantOnly() {
        return giantOnly;
    }

    public void setGiantOnly(boolean giantOnly) {
        this.giantOnly = giantOnly;
    }

    @Override
    public ExerciseKeypointReport[] getChildren() {
        return keypoints;
    }

    public ExerciseKeypointReport[] getKeypoints() {
        return keypoints;
    }
    
    public void setKeypoints(ExerciseKeypointReport[] keypoints) {
        this.keypoints = keypoints;
    }
}
