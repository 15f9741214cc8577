/*
 * Models one subject lecture with its counts, cover, share link, status and episode list, as read
 * by the detail view and by its recommendation strip. Only the subscribe flag can be changed,
 * which lets the subscribe button be redrawn after a toggle.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.data;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;

public class SubjectLecture extends BaseData {

    /**
     * bindSubscribe checks only STATUS_COMPLETE, so STATUS_UNCOMPLETE and any other value are
     * drawn as an ongoing lecture that can be subscribed to.
     */
    public static final int STATUS_UNCOMPLETE = 1;
    public static final int STATUS_COMPLETE = 2;


    private int id;
    private int categoryId;
    private String title;
    private String cover;
    private int episodeCnt;
    private int watchCnt;
    private int subjectLectureStatus;
    private ArrayList<SubjectEpisode> episodes;
    private int episodeSection;
    private boolean subscribe;
    private String h5ShareUrl;

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getEpisodeCnt() {
        return episodeCnt;
    }

    public int getWatchCnt() {
        return watchCnt;
    }

    public int getSubjectLectureStatus() {
        return subjectLectureStatus;
    }

    public ArrayList<SubjectEpisode> getEpisodes() {
        return episodes;
    }

    public int getEpisodeSection() {
        return episodeSection;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public String getH5ShareUrl() {
        return h5ShareUrl;
    }
}
