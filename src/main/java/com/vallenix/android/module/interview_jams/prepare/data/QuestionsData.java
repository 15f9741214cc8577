/*
 * Read-only description of an exam paper: its id and title, the question-bank prefix and paper id,
 * whether the backup paper shows before the exam, and the window in which it can be viewed. The
 * fields match ExamPrepareData.JamSheet and have no setters.
 */
package com.vallenix.android.module.interview_jams.prepare.data;

import com.vallenix.android.common.data.BaseData;

public class QuestionsData extends BaseData {
    /**
     * 试卷id
     */
    private long id;
    /**
     * 试卷标题
     */
    private String title;
    /**
     * 题库uri前缀
     */
    private String tikuPrefix;
    /**
     * 题库试卷id
     */
    private long tikuPaperId;
    /**
     * 备份卷是否在考试前展现
     */
    private boolean showBeforeExam;

    /**
     * 查看备份考卷试卷开始时间
     */
    private long viewStartTime;
    /**
     * 查看备份试卷结束时间
     */
    private long viewEndTime;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public long getTikuPaperId() {
        return tikuPaperId;
    }

    public boolean isShowBeforeExam() {
        return showBeforeExam;
    }

    public long getViewStartTime() {
        return viewStartTime;
    }

    public long getViewEndTime() {
        return viewEndTime;
    }
}
