/*
 * Maps one row of the play_progress table through ORMLite. The database assigns the id on insert.
 * The constructor sets uid, episodeId and progress, and after that only progress can be read or
 * changed.
 */
package com.vallenix.android.module.video.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一个用户在一个课节上的播放进度，按 uid 与 episodeId 查找
 */
@DatabaseTable(tableName = "play_progress")
public class PlayProgressBean {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int uid;

    @DatabaseField
    private long episodeId;

    @DatabaseField
    private int progress;

    /** For ORMLite. */
    public PlayProgressBean() {
    }

    public PlayProgressBean(int uid, long episodeId, int progress) {
        this.uid = uid;
        this.episodeId = episodeId;
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
