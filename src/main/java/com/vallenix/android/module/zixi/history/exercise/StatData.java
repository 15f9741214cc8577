/*
 * Read-only holder for an answer count, a praised count and a long study time; it has no setters,
 * so the fields are filled only from outside this code.
 */
package com.vallenix.android.module.zixi.history.exercise;

import com.vallenix.android.common.data.BaseData;

public class StatData extends BaseData {
    private int answerCount;
    private int praisedCount;
    private long studyTime;

    public int getAnswerCount() {
        return this.answerCount;
    }

    public int getPraisedCount() {
        return this.praisedCount;
    }

    public long getStudyTime() {
        return this.studyTime;
    }
}
