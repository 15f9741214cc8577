/*
 * Plan item passed on task taps, adding only the id of its task chapter.
 */
package com.vallenix.android.one_to_one.lecture.planintro;

import com.vallenix.android.one_to_one.lecture.detail.PlanItem;

public class PlanTask extends PlanItem {
    private int taskChapterId;

    public int getTaskChapterId() {
        return taskChapterId;
    }
}
