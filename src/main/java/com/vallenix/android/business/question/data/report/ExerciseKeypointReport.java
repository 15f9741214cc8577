/*
 * Represents one node in a tree of per-keypoint exercise results, holding counts, score, total
 * score, capacity and time. The keypoints array holds the child nodes and is what getChildren
 * returns for BaseKeypointReport. parent and level link a node back up the tree. subjectCount and
 * subjectTotalCount are package-private, so code in this package can also write them directly.
 */
package com.vallenix.android.business.question.data.report;

public class ExerciseKeypointReport extends BaseKeypointReport<ExerciseKeypointReport> {

    protected int correctCount;
    protected int questionCount;
    protected double score;
    protected int oldCapacity;
    protected int time;
    /**
     * giantOnly, capacity, oldCapacity and subjectTotalCount have getters but no setters in this
     * class.
     */
    private boolean giantOnly;
    int subjectCount;
    int subjectTotalCount;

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

    protected double capacity;

    public double getCapacity() {
        return capacity;
    }

    public int getOldCapacity() {
        return oldCapacity;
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

    public int getSubjectCount() {
        return subjectCount;
    }

    public int getSubjectTotalCount() {
        return subjectTotalCount;
    }

    @Override
    public ExerciseKeypointReport[] getChildren() {
        // getChildren and getKeypoints return the same array, so setKeypoints changes what both of
        // them return.
        return keypoints;
    }

    protected ExerciseKeypointReport[] keypoints;

    public ExerciseKeypointReport[] getKeypoints() {
        return keypoints;
    }

    public void setKeypoints(ExerciseKeypointReport[] keypoints) {
        this.keypoints = keypoints;
    }

    /**
     * Depth of this node, kept only through these accessors. setParent does not update it, so
     * level and parent must be set separately.
     */
    private int level;

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    private ExerciseKeypointReport parent;

    public ExerciseKeypointReport getParent() {
        return parent;
    }

    public void setParent(ExerciseKeypointReport parent) {
        this.parent = parent;
    }

    /**
     * This setter writes totalScore, not score; score has its own setter.
     */
    public void setTotalScore(double score) {
        this.totalScore = score;
    }

    protected double totalScore;

    public double getTotalScore() {
        return totalScore;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }
}
