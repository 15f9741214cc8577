/*
 * Deprecated ORMLite row of the episode table, keyed by episode id, that keeps the whole Episode
 * as JSON in data next to a course set column.
 */
package com.vallenix.android.module.video.table;

import com.vallenix.android.business.ke.data.Episode;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.JsonUtils;

@DatabaseTable(tableName = "episode")
@Deprecated
public class EpisodeBean {
    public static final String COLUMN_KEY_COURSE_SET = "course_set";
    public static final String COLUMN_KEY_ID = "id";

    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private String data;

    @DatabaseField(columnName = COLUMN_KEY_COURSE_SET)
    private String courseSet;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Copies the episode id into the key and serializes the episode into data.
     */
    public void setEpisdoe(Episode episode) {
        id = episode.getId();
        data = JsonUtils.toJsonOrNull(episode);
    }

    /**
     * Parses data again on every call, returning a new Episode each time.
     */
    public Episode getEpisode() {
        return JsonUtils.getGson().fromJson(data, Episode.class);
    }

    public String getCourseSet() {
        return courseSet;
    }

    public void setCourseSet(String courseSet) {
        this.courseSet = courseSet;
    }
}
