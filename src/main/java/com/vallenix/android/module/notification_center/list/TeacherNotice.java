/*
 * Extends Notice with the fields a card shows: attachment count, feedback status, whether feedback
 * is needed, and optional highlight ranges for title and brief given as start and end character
 * offsets.
 */
package com.vallenix.android.module.notification_center.list;

import java.util.List;

public class TeacherNotice extends Notice {

    public static final int FEEDBACK = 1;
    private int attachmentNum;
    private int feedbackStatus;
    boolean needFeedback;
    private Highlights highlights;

    public int getAttachmentNum() {
        return attachmentNum;
    }

    public boolean alreadyFeedback() {
        // Only a status equal to FEEDBACK counts as given; any other value reads as not given.
        return feedbackStatus == FEEDBACK;
    }

    public boolean isNeedFeedback() {
        return needFeedback;
    }

    public Highlights getHighlights() {
        return highlights;
    }

    public static class Highlights {
        public List<HighlightRange> titleHighlights;
        public List<HighlightRange> briefHighlights;
    }

    public static class HighlightRange {
        public int start;
        public int end;
    }
}
