/*
 * Holds the detailed view of one article training on top of its summary. It adds episodes, a
 * teacher, a notice location, notices, phases and a study title, and the JSON key
 * "noticeLocationVO" fills noticeLocation. Its STATUS constants are also the values the phase and
 * task summaries compare userStatus against.
 */
package com.vallenix.android.module.article_training.home.data;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.notification_center.list.Notice;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ArticleTrainingDetail extends ArticleTrainingSummary {

    /**
     * Status codes 1, 5 and 10; TrainingPhaseSummary.isFinished and TrainingTaskSummary.isFinished
     * both test for the 10 declared here.
     */
    public static final int STATUS_LOCKED = 1;
    public static final int STATUS_ONGOING = 5;
    public static final int STATUS_FINISHED = 10;

    private List<PrefixEpisode> episodes;
    private Teacher teacher;
    @SerializedName("noticeLocationVO")
    private NoticeLocation noticeLocation;
    private List<Notice> notices;
    private List<TrainingPhaseSummary> phases;
    private String studyTitle;

    public String getStudyTitle() {
        return studyTitle;
    }

    /**
     * A null list yields a fresh empty list on each call, so items added to that result are not
     * kept; getNotices and getPhases behave the same way.
     */
    public List<PrefixEpisode> getEpisodes() {
        return episodes == null ? new ArrayList<>() : episodes;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public NoticeLocation getNoticeLocation() {
        return noticeLocation;
    }

    public List<Notice> getNotices() {
        return notices == null? new ArrayList<>() : notices;
    }

    public List<TrainingPhaseSummary> getPhases() {
        return phases == null ? new ArrayList<>() : phases;
    }

    public static class NoticeLocation extends BaseData{
        private long location;
        private String locationId;

        public long getLocation() {
            return location;
        }

        public String getLocationId() {
            return locationId;
        }
    }
}
