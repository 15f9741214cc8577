/*
 * All chapters of one book, along with the book's id and name; each chapter has its own
 * ReadProcess. KeypointBookActivity caches one instance and passes getChapters to its adapter.
 */
package com.vallenix.android.module.yiliao.keypoint.home;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.yiliao.keypoint.common.ReadProcess;

import java.util.ArrayList;
import java.util.List;

public class ChaptersAll extends BaseData {
    private long id;
    private String name;
    private List<Chapter> chapters;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Chapter> getChapters() {
        // Returns a fresh empty list when the data has none, so callers never see null; adding to
        // that list does not change this object.
        if (chapters == null) {
            return new ArrayList<>();
        }
        return chapters;
    }

    public static class Chapter extends BaseData {
        private long id;
        private String name;
        private ReadProcess readProcess;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ReadProcess getReadProcess() {
            return readProcess;
        }
    }
}
