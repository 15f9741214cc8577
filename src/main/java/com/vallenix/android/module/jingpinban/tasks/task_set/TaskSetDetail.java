/*
 * Data object for the detail of one task set: a type name, title, subtitle, suggestion text and
 * its list of sub tasks, read only through getters; TaskSetDetailActivity receives it as the data
 * of the task-set-detail response and passes it to its adapter.
 */
package com.vallenix.android.module.jingpinban.tasks.task_set;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.common.Task;

import java.util.List;

public class TaskSetDetail extends BaseData {
    private String typeName;

    private String title;

    private String subTitle;

    private String suggest;

    private List<Task> subTasks;

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSuggest() {
        return suggest;
    }

    /**
     * Returns the stored list itself rather than a copy, and null if the field was never set.
     */
    public List<Task> getSubTasks() {
        return subTasks;
    }
}
