/*
 * Holds an extra block parsed from a JSON string: a type string to compare against the TYPE_
 * constants, a jump URL and a raw JSON payload. Callers parse with from, check getType, then call
 * getPayload with the payload class that matches that type. The kept payload is only parsed into a
 * typed object at that point.
 */
package com.vallenix.android.moment.post.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonObject;

import java.util.List;

import unnamed.JsonUtils3;

public class ClientExtra extends BaseData {

    public static final String TYPE_CHECK_IN = "checkIn";
    public static final String TYPE_SHUATIBAN = "shuatiban";
    public static final String TYPE_JINGPINBAN = "jingpinban";
    public static final String TYPE_STUDY_ROOM = "studyRoom";
    private String type;
    private JsonObject payload;
    private String jumpUrl;

    /**
     * Any exception thrown while parsing is swallowed, so a malformed string yields null rather
     * than an error and callers must null-check the result.
     */
    public static ClientExtra from(String clientExtra) {
        try {
            return JsonUtils3.fromJson(clientExtra, ClientExtra.class);
        } catch (Exception e) {
        }
        return null;
    }

    public String getType() {
        return type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * Turns the stored JsonObject back into a string and parses it into the requested class,
     * repeating that work on every call. A missing payload gives null without parsing.
     */
    public <T> T getPayload(Class<T> payloadType) {
        return payload == null ? null : JsonUtils3.fromJson(payload.toString(), payloadType);
    }

    /**
     * Holds the fields shared by every payload type. The subclasses add only type-specific fields,
     * and CampCheckInPayload and CampShuatibanPayload add none.
     */
    public static class BasePayload extends BaseData {
        private String icon;
        private String desc;
        private String actionTitle;
        private String title;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getActionTitle() {
            return actionTitle;
        }
    }

    public static class CampCheckInPayload extends BasePayload {
    }

    public static class CampShuatibanPayload extends BasePayload{
    }

    public static class StudyRoomPayload extends BasePayload{
        private String vodUrl;
        private long vodId;

        public String getVodUrl() {
            return vodUrl;
        }

        public long getVodId() {
            return vodId;
        }
    }

    public static class JingpinbanPayload extends BasePayload {
        private float score;
        private String classTitle;
        private List<String> tags;

        public String getClassTitle() {
            return classTitle;
        }

        public float getScore() {
            return score;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setClassTitle(String classTitle) {
            this.classTitle = classTitle;
        }
    }
}
