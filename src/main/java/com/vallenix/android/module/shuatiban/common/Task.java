/*
 * Represents one task from STBKeApi.getLivePlans or a DayTask list. It carries common fields plus
 * a raw JSON payload whose shape varies by task. getTask converts that payload on demand into
 * whichever TaskPayload subclass the caller names. Nothing checks that class against taskType, so
 * the caller must pick it from the TYPE_ constants.
 */
package com.vallenix.android.module.shuatiban.common;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonElement;

import unnamed.JsonUtils3;

public class Task extends BaseData {

    public static final int TYPE_LIVE_SHUATI = 1;
    public static final int TYPE_POST_EXERCISE = 2;
    public static final int TYPE_MICRO_LESSON = 3;
    public static final int TYPE_RAPID_CALC = 4;

    /**
     * status holds one of these values, which are 1, 3, 5 and 10. It is the only field with a
     * setter, so it can change after parsing.
     */
    public static final int STATUS_COMING = 1;
    public static final int STATUS_ONGOING = 3;
    public static final int STATUS_UNFINISHED = 5;
    public static final int STATUS_FINISHED = 10;

    private int id;

    private String subTitle;

    private String title;

    private String suggest;

    private int status;

    private int taskType;

    private Teacher teacher;

    private long userPrimeShuatiId;

    /**
     * Kept as an unparsed JsonElement so that one Task class can carry any of the four payload
     * shapes.
     */
    private JsonElement payload;

    public long getUserPrimeShuatiId() {
        return userPrimeShuatiId;
    }

    public String getSuggest() {
        return suggest;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskType() {
        return taskType;
    }

    /**
     * Returns null when there is no payload. Otherwise the element is turned back into a JSON
     * string and handed to JsonUtils3 to parse into clazz.
     */
    public <T extends TaskPayload> T getTask(Class<T> clazz) {
        if (payload == null) {
            return null;
        }
        return JsonUtils3.fromJson(payload.toString(), clazz);
    }

    /**
     * Base of the four payload shapes; its own taskType lets a parsed payload report the type it
     * was sent with.
     */
    public static class TaskPayload extends BaseData {
        private int taskType;

        public int getTaskType() {
            return taskType;
        }
    }

    public static class LiveTask extends TaskPayload {
        private int liveExerciseCount;
        private PrefixEpisode episode;

        public int getLiveExerciseCount() {
            return liveExerciseCount;
        }

        public PrefixEpisode getEpisode() {
            return episode;
        }
    }

    public static class ExerciseTask extends TaskPayload {
        private TikuExercise tikuExercise;

        public TikuExercise getTikuExercise() {
            return tikuExercise;
        }
    }

    public static class MiniEpisodeTask extends TaskPayload {
        private PrefixEpisode episode;

        public PrefixEpisode getEpisode() {
            return episode;
        }
    }

    public static class RapidCalculateTask extends TaskPayload {
        private String wechatId;
        private String jumpUrl;

        public String getWechatId() {
            return wechatId;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
