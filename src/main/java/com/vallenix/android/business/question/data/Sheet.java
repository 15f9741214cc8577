package com.vallenix.android.business.question.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 答题卷：练习的类型、名称与题目 id 列表
 */
public class Sheet extends BaseData implements Cloneable {

    public int id;
    public int type;
    public String name;
    public int[] questionIds;
    public int paperId;
    public int time;
    public double difficulty;
    public Chapter[] chapters;
    public int questionCount;
    public Features features;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int[] getQuestionIds() {
        return questionIds;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    /**
     * Chapters hold the questions in order; this finds the chapter of the question at the given
     * index. Null when there are no chapters or the index is past the last one.
     */
    public Chapter getChapter(int questionIndex) {
        if (chapters == null) {
            return null;
        }
        int end = 0;
        for (Chapter chapter : chapters) {
            end += chapter.getQuestionCount();
            if (questionIndex < end) {
                return chapter;
            }
        }
        return null;
    }

    public int getPaperId() {
        return paperId;
    }

    /** 限定的作答时间（秒） */
    public int getTime() {
        return time;
    }

    public double getDifficulty() {
        return difficulty;
    }

    /**
     * The copy has its own questionIds array.
     */
    @Override
    public Sheet clone() throws CloneNotSupportedException {
        Sheet sheet = (Sheet) super.clone();
        if (questionIds != null) {
            sheet.questionIds = questionIds.clone();
        }
        return sheet;
    }

    /**
     * 答题卷支持的功能
     */
    public static class Features extends BaseData {

        public boolean supportSmartPen;

        public boolean isSupportSmartPen() {
            return supportSmartPen;
        }

        /** 训练营的答题卷 */
        public boolean camp;

        public boolean isCamp() {
            return camp;
        }
    }
}
