/*
 * Full notice as the detail screen shows it: the inherited Notice fields plus HTML detail,
 * attachments whose length is displayed as KB, and feedback flags, where feedbackStatus 1 disables
 * replying.
 */
package com.vallenix.android.module.notification_center.detail;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.notification_center.list.Notice;

import java.util.ArrayList;

public class NoticeDetail extends Notice {
    public String detail;
    public ArrayList<Attachment> attachments;
    public boolean needFeedback;
    public int feedbackStatus;

    public static class Attachment extends BaseData {
        public String name;
        public String resourceId;
        public int length;
        public String format;
    }
}
