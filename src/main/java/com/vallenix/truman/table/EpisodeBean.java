/*
 * Maps a row of the ORMLite "episode" table that stores one Episode as JSON in data, keyed by the
 * episode id, together with its course set.
 */
package com.vallenix.truman.table;

import com.vallenix.truman.data.Episode;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.JsonUtils;

@DatabaseTable(tableName = "episode")
public class EpisodeBean {
    public static final String COLUMN_KEY_COURSE_SET = "course_set";
    public static final String COLUMN_KEY_ID = "id";
    @DatabaseField(columnName = "course_set")
    private String courseSet;
    @DatabaseField
    private String data;
    @DatabaseField(id = true)
    private int id;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Takes the id from the episode so the key and the JSON match. courseSet is left unchanged.
     */
    public void setEpisdoe(Episode episode) {
        this.id = episode.getId();
        this.data = JsonUtils.toJson(episode);
    }

    /**
     * Parses data again on every call and keeps no cached object.
     */
    public Episode getEpisode() {
        return JsonUtils.getGson().fromJson(this.data, Episode.class);
    }

    public String getCourseSet() {
        return this.courseSet;
    }

    public void setCourseSet(String courseSet) {
        this.courseSet = courseSet;
    }
}
