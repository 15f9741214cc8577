/*
 * Maps one row of the ORMLite "episode_download" table, which records one user's download of one
 * episode. A row holds its status, course set, origin, a Wi-Fi override, and JSON copies of the
 * episode detail and metadata. The primary key _id is the text "uid_episodeId", rebuilt whenever
 * setUid or setEpisodeId runs, and a unique index covers the same two columns. Fields without
 * @DatabaseField are not stored; they hold objects parsed from the JSON columns on first read.
 */
package com.vallenix.truman.table;

import com.vallenix.truman.data.Episode;
import com.vallenix.truman.data.EpisodeMeta;
import com.vallenix.android.module.video.data.KeynoteMeta;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import unnamed.JsonUtils;

@DatabaseTable(tableName = "episode_download")
public class EpisodeDownloadBean {
    public static final String COLUMN_KEY_COURSE_SET = "course_set";
    public static final String COLUMN_KEY_CTIME = "ctime";
    public static final String COLUMN_KEY_EPISODE_ID = "episodeId";
    public static final String COLUMN_KEY_ID = "_id";
    public static final String COLUMN_KEY_STATUS = "status";
    public static final String COLUMN_KEY_UID = "uid";
    /**
     * Values for the status column. DownloadService resumes only STATUS_START rows and writes
     * STATUS_PAUSE on pause.
     */
    public static final int STATUS_END = 2;
    public static final int STATUS_IDLE = 99;
    public static final int STATUS_PAUSE = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_WAIT = 3;
    @DatabaseField(id = true)
    private String _id;
    @DatabaseField
    private Date ctime;
    @DatabaseField(columnName = "course_set")
    private String courseSet;
    /**
     * Parsed copy of detail, kept only in memory.
     */
    private Episode episodeInfo;
    @DatabaseField(uniqueIndexName = "uid_episodeId")
    private int episodeId;
    @DatabaseField
    private String from;
    @DatabaseField
    private int isDownloadUserinfo;
    private KeynoteMeta keynoteMetaInfo;
    @DatabaseField
    @Deprecated
    private String keynoteMeta;
    /**
     * Kept as an int for the column; isForceNotWifi treats any nonzero value as true.
     */
    @DatabaseField
    private int forceNotWifi;
    private EpisodeMeta metaInfo;
    @DatabaseField
    private String detail;
    @DatabaseField
    private String meta;
    @DatabaseField
    private int status;
    @DatabaseField(uniqueIndexName = "uid_episodeId")
    private int uid;

    public EpisodeDownloadBean() {
    }

    /**
     * Leaves _id null, because the key is composed only by setUid or setEpisodeId, and uid stays 0
     * until setUid is called.
     */
    public EpisodeDownloadBean(int episodeId, String courseSet, int status, String detail, String meta, Date ctime) {
        this.episodeId = episodeId;
        this.status = status;
        this.detail = detail;
        this.meta = meta;
        this.ctime = ctime;
        this.courseSet = courseSet;
    }

    /**
     * Writes only the JSON column and leaves episodeInfo as it was, so an object already parsed by
     * getEpisodeDetailObj is still returned. setEpisodeInfo updates both.
     */
    public void setDetail(Episode episode) {
        this.detail = JsonUtils.toJson(episode);
    }

    /**
     * Parses detail on the first call only and returns the same object afterwards.
     */
    public Episode getEpisodeDetailObj() {
        if (this.episodeInfo == null) {
            this.episodeInfo = JsonUtils.fromJson(this.detail, Episode.class);
        }
        return this.episodeInfo;
    }

    public void setEpisodeInfo(Episode episodeInfo) {
        this.episodeInfo = episodeInfo;
        this.detail = JsonUtils.toJson(episodeInfo);
    }

    public void setMeta(EpisodeMeta metaInfo) {
        this.meta = JsonUtils.toJson(metaInfo);
        this.metaInfo = metaInfo;
    }

    public EpisodeMeta getMetaObj() {
        if (this.metaInfo == null) {
            this.metaInfo = JsonUtils.fromJson(this.meta, EpisodeMeta.class);
        }
        return this.metaInfo;
    }

    /**
     * Sets only the in-memory object; the meta column keeps its old JSON, unlike
     * setMeta(EpisodeMeta).
     */
    public void setMetaInfo(EpisodeMeta metaInfo) {
        this.metaInfo = metaInfo;
    }

    public int getEpisodeId() {
        return this.episodeId;
    }

    public void setEpisodeId(int episodeId) {
        this.episodeId = episodeId;
        composeUniqueId();
    }

    public String getCourseSet() {
        return this.courseSet;
    }

    public void setCourseSet(String courseSet) {
        this.courseSet = courseSet;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMeta() {
        return this.meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public Date getCtime() {
        return this.ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public String getKeynoteMeta() {
        return this.keynoteMeta;
    }

    public void setKeynoteMeta(String keynoteMeta) {
        this.keynoteMeta = keynoteMeta;
    }

    public int getForceNotWifi() {
        return this.forceNotWifi;
    }

    public void setForceNotWifi(int forceNotWifi) {
        this.forceNotWifi = forceNotWifi;
    }

    public void setForceNotWifi(boolean forceNotWifi) {
        setForceNotWifi(forceNotWifi ? 1 : 0);
    }

    public boolean isForceNotWifi() {
        return this.forceNotWifi != 0;
    }

    @Deprecated
    public KeynoteMeta getKeynoteMetaInfo() {
        if (this.keynoteMetaInfo == null) {
            this.keynoteMetaInfo = JsonUtils.fromJson(this.keynoteMeta, KeynoteMeta.class);
        }
        return this.keynoteMetaInfo;
    }

    public void setKeynoteMetaInfo(KeynoteMeta keynoteMetaInfo) {
        this.keynoteMetaInfo = keynoteMetaInfo;
        this.keynoteMeta = JsonUtils.toJson(keynoteMetaInfo);
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
        composeUniqueId();
    }

    public int getIsDownloadUserinfo() {
        return this.isDownloadUserinfo;
    }

    public void setIsDownloadUserinfo(int isDownloadUserinfo) {
        this.isDownloadUserinfo = isDownloadUserinfo;
    }

    /**
     * True only for exactly 1, so other nonzero values read as false, unlike isForceNotWifi.
     */
    public boolean isDownloadUserInfo() {
        return this.isDownloadUserinfo == 1;
    }

    public String get_id() {
        return this._id;
    }

    public void set_id(String id) {
        this._id = id;
    }

    private void composeUniqueId() {
        this._id = composeUniqueId(this.uid, this.episodeId);
    }

    /**
     * Joins the two ids with an underscore, so uid 42 and episode 7 give "42_7". Decimal ints
     * never contain an underscore, so different pairs give different keys.
     */
    public static String composeUniqueId(int uid, int episodeId) {
        return uid + "_" + episodeId;
    }

    public String getFrom() {
        return this.from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
