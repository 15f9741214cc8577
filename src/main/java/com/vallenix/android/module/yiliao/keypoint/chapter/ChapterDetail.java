/*
 * Serializable model of one chapter's detail: its name, section count, read position and progress,
 * and its sections arranged into groups, each section with its own read progress.
 * ChapterDetailActivity passes a loaded instance to its adapter and uses the name as the page
 * title. The two transient flags are left out of Java serialization, so after deserializing they
 * read false.
 */
package com.vallenix.android.module.yiliao.keypoint.chapter;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.yiliao.keypoint.common.ReadPosition;
import com.vallenix.android.module.yiliao.keypoint.common.ReadProcess;

import java.io.Serializable;
import java.util.List;

public class ChapterDetail extends BaseData implements Serializable {

    private long id;
    private String name;
    private int sectionCount;
    private ReadPosition readPosition;
    private ReadProcess readProcess;
    private List<SectionGroup> sectionGroups;
    /**
     * Transient and settable: it lives only in memory, starts false, and changes only through
     * callers, not through loaded data.
     */
    private transient boolean finished;
    private transient boolean finishDialogShowed;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public ReadPosition getReadPosition() {
        return readPosition;
    }

    public ReadProcess getReadProcess() {
        return readProcess;
    }

    public List<SectionGroup> getSectionGroups() {
        return sectionGroups;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinishDialogShowed() {
        return finishDialogShowed;
    }

    public void setFinishDialogShowed(boolean finishDialogShowed) {
        this.finishDialogShowed = finishDialogShowed;
    }

    /**
     * One named group within the chapter; getSections returns the list as stored, which is null if
     * the data left it out.
     */
    public static class SectionGroup extends BaseData implements Serializable {
        private long id;
        private String name;
        private List<Section> sections;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Section> getSections() {
            return sections;
        }
    }

    /**
     * Leaf entry of a group, carrying its own ReadProcess separate from the chapter-level one.
     */
    public static class Section extends BaseData implements Serializable {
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
