package com.vallenix.android.im.data.group;

import com.vallenix.android.common.data.BaseData;

/**
 * Summarises one group for a user: its id and name, the content id and type, the course id and
 * prefix, and an unread-at-me message count. It only exposes getters, so its fields are filled by
 * deserialization rather than by callers.
 */
public class ImUserGroupSummary extends BaseData {
    private String groupId;
    private String groupName;
    private int contentId;
    private int contentType;
    private int courseId;
    private String coursePrefix;
    private int unreadAtMeMessageCount;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCoursePrefix() {
        return coursePrefix;
    }

    public int getUnreadAtMeMessageCount() {
        return unreadAtMeMessageCount;
    }
}
