/*
 * Full task view that adds to the task summary a teacher and summary, a video with cover, a PDF
 * name and URL, question ids with a sheet type, and the cards with progress counts. It also holds
 * the exercise and report-card ids and the available years. Only teacherSummary and exerciseId can
 * be changed after construction; everything else is read through getters.
 */
package com.vallenix.android.module.kaoyan.readtrain.data;

import com.vallenix.android.business.ke.data.Teacher;

import java.util.List;

public class ReadTrainTaskDetail extends ReadTrainTask {

    private Teacher teacher;
    private String teacherSummary;
    private String video;
    private String cover;
    private String pdfName;
    private String pdfUrl;
    /**
     * Question ids are held as Long values, while the exercise endpoint takes them as one string.
     */
    private List<Long> questionIds;
    private int sheetType;
    private List<ReadTrainCardDetail> cards;
    /**
     * Progress counts, such as 3 finished out of 10 cards.
     */
    private int totalCardCnt;
    private int finishCardCnt;
    private int exerciseId;
    private String coursePrefix;
    private int reportCardId;
    /**
     * Years offered for this task; getTask(taskId, year) accepts one of them.
     */
    private List<Integer> years;

    public String getVideo() {
        return video;
    }

    public String getCover() {
        return cover;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public String getTeacherSummary() {
        return teacherSummary;
    }

    /**
     * One of only two setters, so the summary shown can be replaced after the object is built.
     */
    public void setTeacherSummary(String teacherSummary) {
        this.teacherSummary = teacherSummary;
    }

    public List<Long> getQuestionIds() {
        return questionIds;
    }

    public String getPdfName() {
        return pdfName;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    /**
     * Lets a caller record an exercise id after the task is loaded; getExerciseId then returns the
     * new value.
     */
    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getSheetType() {
        return sheetType;
    }

    public String getCoursePrefix() {
        return coursePrefix;
    }

    public List<ReadTrainCardDetail> getCards() {
        return cards;
    }

    public int getReportCardId() {
        return reportCardId;
    }

    public List<Integer> getYears() {
        return years;
    }

    public int getTotalCardCnt() {
        return totalCardCnt;
    }

    public int getFinishCardCnt() {
        return finishCardCnt;
    }
}
