/*
 * Read-only summary of one lecture for the list: id, title, validity window, two status codes and
 * two comment flags. The list row uses the status codes to choose its texts and tap targets, and
 * the comment flags to show either a view-evaluation prompt or a write-evaluation prompt.
 */
package com.vallenix.android.one_to_one.lecture.list;

import com.vallenix.android.common.data.BaseData;

public class LectureBrief extends BaseData {
    private long id;
    private String title;
    private int status;
    private int progressStatus;
    private long startTime;
    private long endTime;
    private boolean canComment;
    private boolean hasCommented;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public int getProgressStatus() {
        return progressStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isCanComment() {
        return canComment;
    }

    public boolean isHasCommented() {
        return hasCommented;
    }
}
