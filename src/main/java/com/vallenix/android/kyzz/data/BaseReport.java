/*
 * Shared fields of a finished-exercise report, parameterised by its keypoint type so each subclass
 * gets a typed keypoint array. All state is held in plain fields with getter and setter pairs. The
 * only derived value is the trend image URL, which CourseUrl builds from the stored trendId plus a
 * course id, width and height given by the caller.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.business.question.data.BaseKeypoint;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.kyzz.constant.CourseUrl;

public abstract class BaseReport<K extends BaseKeypoint<?>> extends BaseData {
    
    /**
     * Identity of the report, meaning which user and which exercise; ExerciseReport returns
     * exerciseId as its id.
     */
    private int userId;
    private int exerciseId;
    private String name;

    /**
     * Counts are kept as received; nothing here checks that correctCount or answerCount stay
     * within questionCount.
     */
    private int fullMark;
    private int questionCount;
    private int answerCount;
    private int correctCount;

    /**
     * elapsedTime is an int while the created and updated stamps are longs; this class fixes no
     * unit for either.
     */
    private int elapsedTime;

    private long createdTime;
    private long updatedTime;

    private String trendId;
    
    private String shareId;

    /**
     * Typed by K, for example ExerciseKeypointReport[] in ExerciseReport; it stays null until set.
     */
    private K[] keypoints;

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public int getFullMark() {
        return fullMark;
    }

    public void setFullMark(int fullMark) {
        this.fullMark = fullMark;
    }

    public String getTrendId() {
        return trendId;
    }
    
    public void setTrendId(String trendId) {
        this.trendId = trendId;
    }
    
    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    /**
     * Returns the stored array itself, so changes to its elements are seen by the report.
     */
    public K[] getKeypoints() {
        return keypoints;
    }
    
    public void setKeypoints(K[] keypoints) {
        this.keypoints = keypoints;
    }

    /**
     * trendId is passed as stored, so a report whose trendId was never set passes null to
     * CourseUrl.
     */
    public String getTrendImageUrl(int courseId, int width, int height) {
        return CourseUrl.getTrendUrl(courseId, trendId, width, height);
    }
}
