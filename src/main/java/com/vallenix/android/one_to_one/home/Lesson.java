/*
 * Holds one lesson's id, title, absolute start and end times, episode and teacher, and exposes
 * them through getters only. Nothing in this class sets the fields, so whatever builds the
 * instance must fill them.
 */
package com.vallenix.android.one_to_one.home;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

public class Lesson extends BaseData {
    private long id;
    private String title;

    private long absoluteStartTime;
    private long absoluteEndTime;

    private PrefixEpisode episode;

    private Teacher teacher;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getAbsoluteStartTime() {
        return absoluteStartTime;
    }

    public long getAbsoluteEndTime() {
        return absoluteEndTime;
    }

    public PrefixEpisode getEpisode() {
        return episode;
    }

    public Teacher getTeacher() {
        return teacher;
    }
}
