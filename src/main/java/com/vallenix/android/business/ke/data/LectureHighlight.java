package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The highlighted ranges of a lecture's title, as character offsets into the title.
 */
public class LectureHighlight extends BaseData {
    private Highlight[] title;

    public Highlight[] getTitle() {
        return title;
    }

    public static class Highlight extends BaseData {
        private int start;
        private int end;

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }
}
