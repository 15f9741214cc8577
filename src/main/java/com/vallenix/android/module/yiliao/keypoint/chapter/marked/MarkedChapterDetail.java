/*
 * Model for the marked view of a chapter: its name, total mark count and read position, plus
 * groups of sections that each carry their own mark count. ChapterDetailActivity passes a loaded
 * instance to MarkedChapterAdapter and titles the page with its name.
 */
package com.vallenix.android.module.yiliao.keypoint.chapter.marked;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.yiliao.keypoint.common.ReadPosition;

import java.util.List;

public class MarkedChapterDetail extends BaseData {

    private long id;
    private String name;
    private int markCount;
    private ReadPosition readPosition;
    /**
     * The groups arrive under sectionGroupMarks; the getter returns the list as stored, which is
     * null if it is absent.
     */
    private List<MarkedSectionGroup> sectionGroupMarks;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMarkCount() {
        return markCount;
    }

    public ReadPosition getReadPosition() {
        return readPosition;
    }

    public List<MarkedSectionGroup> getSectionGroupMarks() {
        return sectionGroupMarks;
    }

    public static class MarkedSectionGroup extends BaseData {
        private long id;
        private String name;
        private List<MarkedSection> sections;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<MarkedSection> getSections() {
            return sections;
        }
    }

    /**
     * A section with its count of marks; unlike ChapterDetail.Section it has no ReadProcess.
     */
    public static class MarkedSection extends BaseData {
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
