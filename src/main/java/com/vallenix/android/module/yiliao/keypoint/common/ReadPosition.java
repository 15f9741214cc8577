/*
 * Serializable record of where reading last stopped: book, chapter and section ids, plus created,
 * updated and lastestReadTime timestamps stored as longs. Both ChapterDetail and
 * MarkedChapterDetail embed one, and every field is read-only.
 */
package com.vallenix.android.module.yiliao.keypoint.common;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class ReadPosition extends BaseData implements Serializable {

    private long createdTime;
    private long updatedTime;
    private long lastestReadTime;
    private long keypointBookId;
    private long keypointChapterId;
    private long keypointSectionId;

    public long getCreatedTime() {
        return createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public long getLastestReadTime() {
        return lastestReadTime;
    }

    public long getKeypointBookId() {
        return keypointBookId;
    }

    public long getKeypointChapterId() {
        return keypointChapterId;
    }

    public long getKeypointSectionId() {
        return keypointSectionId;
    }
}
