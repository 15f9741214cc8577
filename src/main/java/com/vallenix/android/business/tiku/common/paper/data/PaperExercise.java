/*
 * Extends the common exercise with the number of times the paper was finished, which callers read
 * and update through its getter and setter.
 */
package com.vallenix.android.business.tiku.common.paper.data;

import com.vallenix.android.business.question.data.BaseExercise;

/**
 * 用户在一套试卷上的练习：状态与完成次数
 */
public class PaperExercise extends BaseExercise {

    private int finishCount;

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }
}
