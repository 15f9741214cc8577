/*
 * Book-level list of the chapters that have marks, each with a mark count. KeypointBookActivity
 * shows its empty view when getChapterMarks is empty.
 */
package com.vallenix.android.module.yiliao.keypoint.home;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class ChaptersMarked extends BaseData {

    private long id;
    private String name;
    private List<MarkedChapter> chapterMarks;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<MarkedChapter> getChapterMarks() {
        // Same guard as in ChaptersAll: a new empty list instead of null, which is not stored back
        // into the field.
        if (chapterMarks == null) {
            return new ArrayList<>();
        }
        return chapterMarks;
    }

    public static class MarkedChapter extends BaseData {
        private long id;
        private String name;
        private int markCount;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getMarkCount() {
            return markCount;
        }
    }
}
