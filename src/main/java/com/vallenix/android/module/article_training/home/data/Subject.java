/*
 * Plain data holder for a subject: id, title, tikuPrefix and tikuCourseId, each returned by its
 * getter with no default applied.
 */
package com.vallenix.android.module.article_training.home.data;

import com.vallenix.android.common.data.BaseData;

public class Subject extends BaseData {

    private long id;
    private String title;
    private String tikuPrefix;
    private int tikuCourseId;

    public long getId() {
        return id;
    }

    public int getTikuCourseId() {
        return tikuCourseId;
    }

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public String getTitle() {
        return title;
    }
}
