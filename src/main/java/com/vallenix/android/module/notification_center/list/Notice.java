/*
 * Holds one notification: id, creation time, jump link, read status, title, brief and an optional
 * label. NoticesAdapter reads it to pick a row type and to draw it, and TeacherNotice extends it.
 */
package com.vallenix.android.module.notification_center.list;

import com.vallenix.android.common.data.BaseData;

public class Notice extends BaseData {
    /**
     * Adapter code compares getStatus() against this value, and any other value is shown as read.
     */
    public static final int UNREAD = 0;

    private long id;
    private long createdTime;
    private String jumpUrl;
    private int userStatus;
    private String title;
    private String brief;
    private Label label;

    public long getId() {
        return id;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * This is the only mutator. View holders call it with 1 after a successful read mark, so a
     * rebind then shows the read style.
     */
    public void setStatus(int status) {
        this.userStatus = status;
    }

    public int getStatus() {
        return userStatus;
    }

    public String getTitle() {
        // The title is never null, so callers can append it to spans directly. getBrief has no
        // such guard.
        return title != null ? title : "";
    }

    public String getBrief() {
        return brief;
    }

    public Label getLabel() {
        return label;
    }

    public static class Label extends BaseData {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
