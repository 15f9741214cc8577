/*
 * Deprecated ORMLite row of the episode_download table holding one download per user and episode.
 * Episode detail and meta are stored as JSON strings, and unpersisted fields cache the objects
 * decoded from them on first read. The primary key is built from uid and episodeId whenever either
 * is set through its setter.
 */
package com.vallenix.android.module.video.table;

import androidx.annotation.IntDef;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.EpisodeMeta;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.module.video.data.KeynoteMeta;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "episode_download")
@Deprecated
public class EpisodeDownloadBean {

    /**
     * Allowed status values, checked against the DownloadStatus annotation.
     */
    public static final int STATUS_PAUSE = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_END = 2;
    public static final int STATUS_WAIT = 3;
    public static final int STATUS_IDLE = 99;

    public static final String COLUMN_KEY_ID = "_id";
    public static final String COLUMN_KEY_EPISODE_ID = "episodeId";
    public static final String COLUMN_KEY_COURSE_SET = "course_set";
    public static final String COLUMN_KEY_STATUS = "status";
    public static final String COLUMN_KEY_UID = "uid";
    public static final String COLUMN_KEY_CTIME = "ctime";

    /**
     * Composed only in setUid and setEpisodeId from the current pair, e.g. uid 7 and episode 42
     * give 7_42.
     */
    @DatabaseField(id = true)
    private String _id;

    /**
     * Sharing one uniqueIndexName with episodeId makes a composite unique index over the pair.
     */
    @DatabaseField(uniqueIndexName = "uid_episodeId")
    private int uid;

    @DatabaseField(uniqueIndexName = "uid_episodeId")
    private long episodeId;

    @DatabaseField(columnName = EpisodeDownloadBean.COLUMN_KEY_COURSE_SET)
    private String courseSet;

    @DatabaseField
    @DownloadStatus
    private int status;

    @DatabaseField
    private String detail;

    /**
     * Holds either EpisodeMeta or MediaMeta JSON, whichever setMeta ran; both typed getters decode
     * this same string.
     */
    @DatabaseField
    private String meta;

    @DatabaseField
    private Date ctime;

    @DatabaseField
    private String from;

    @DatabaseField
    private int isDownloadUserinfo;

    /**
     * Stored as an int, written 1 or 0 by the boolean setter and read as true when nonzero.
     */
    @DatabaseField
    private int forceNotWifi;

    @DatabaseField
    @Deprecated
    private String keynoteMeta;

    /**
     * Column added by the version 2 upgrade in DbHelper, which gives existing rows 0.
     */
    @DatabaseField
    private int downloadId;

    /**
     * No DatabaseField annotation, so these caches are not stored.
     */
    private KeynoteMeta keynoteMetaInfo;
    private EpisodeMeta vallenixEpisodeMetaInfo;
    private Episode episodeInfo;
    private MediaMeta mediaEpisodeMetaInfo;

    public EpisodeDownloadBean() {

    }

    public EpisodeDownloadBean(long episodeId, String courseSet,
            @DownloadStatus int status,
            String detail, String meta, Date ctime) {
        super();
        this.episodeId = episodeId;
        this.status = status;
        this.detail = detail;
        this.meta = meta;
        this.ctime = ctime;
        this.courseSet = courseSet;
    }

    /**
     * Writes only detail; setEpisodeInfo writes both detail and the cached episodeInfo.
     */
    public void setDetail(Episode episodeDetail) {
        detail = DbHelper.encode(episodeDetail);
    }

    /**
     * Decoded once and cached; a null detail decodes to null, so the decode is tried again on the
     * next call.
     */
    public Episode getEpisodeDetailObj() {
        if (episodeInfo == null) {
            episodeInfo = DbHelper.decode(detail, Episode.class);
        }
        return episodeInfo;
    }

    public void setEpisodeInfo(Episode episode) {
        episodeInfo = episode;
        detail = DbHelper.encode(episodeInfo);
    }

    /**
     * Writes meta and this one cache; the MediaMeta cache is left as it was.
     */
    public void setMeta(EpisodeMeta vallenixEpisodeMetaInfo) {
        meta = DbHelper.encode(vallenixEpisodeMetaInfo);
        this.vallenixEpisodeMetaInfo = vallenixEpisodeMetaInfo;
    }

    public void setMeta(MediaMeta mediaEpisodeMetaInfo) {
        meta = DbHelper.encode(mediaEpisodeMetaInfo);
        this.mediaEpisodeMetaInfo = mediaEpisodeMetaInfo;
    }

    public EpisodeMeta getVallenixEpisodeMetaObj() {
        if (vallenixEpisodeMetaInfo == null) {
            vallenixEpisodeMetaInfo = DbHelper.decode(meta, EpisodeMeta.class);
        }
        return vallenixEpisodeMetaInfo;
    }

    public MediaMeta getMediaEpisodeMetaObj() {
        if (mediaEpisodeMetaInfo == null) {
            mediaEpisodeMetaInfo = DbHelper.decode(meta, MediaMeta.class);
        }
        return mediaEpisodeMetaInfo;
    }

    /**
     * Sets only the cache; meta is unchanged, so nothing here is saved.
     */
    public void setMetaInfo(EpisodeMeta vallenixEpisodeMetaInfo) {
        this.vallenixEpisodeMetaInfo = vallenixEpisodeMetaInfo;
    }

    public long getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(long episodeId) {
        this.episodeId = episodeId;
        composeUniqueId();
    }

    public String getCourseSet() {
        return courseSet;
    }

    public void setCourseSet(String courseSet) {
        this.courseSet = courseSet;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(@DownloadStatus int status) {
        this.status = status;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    private void setForceNotWifi(int setForceNotWifi) {
        this.forceNotWifi = setForceNotWifi;
    }

    /**
     * Converts to 1 or 0 through the private int overload.
     */
    public void setForceNotWifi(boolean forceNotWifi) {
        setForceNotWifi(forceNotWifi ? 1 : 0);
    }

    public boolean isForceNotWifi() {
        return forceNotWifi != 0;
    }

    @Deprecated
    public KeynoteMeta getKeynoteMetaInfo() {
        if (keynoteMetaInfo == null) {
            keynoteMetaInfo = DbHelper.decode(keynoteMeta, KeynoteMeta.class);
        }
        return keynoteMetaInfo;
    }

    public void setUid(int uid) {
        this.uid = uid;
        composeUniqueId();
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    private void composeUniqueId() {
        this._id = composeUniqueId(uid, episodeId);
    }

    /**
     * Static, so the same key can be built from a uid and episode id without an instance.
     */
    public static String composeUniqueId(int uid, long episodeId) {
        return uid + "_" + episodeId;
    }

    /**
     * Lets lint flag status ints that are not one of the five constants.
     */
    @IntDef({
            STATUS_PAUSE,
            STATUS_START,
            STATUS_END,
            STATUS_WAIT,
            STATUS_IDLE
    })
    public @interface DownloadStatus {
    }
}
