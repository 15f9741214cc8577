/*
 * Room event record read from JSON with Gson. The Deserializer first reads the type field to pick
 * the class to decode into. For lottery events, getLottery turns the extra string into LotteryData
 * on first use and caches it in a transient field, so Gson skips the cache when serializing.
 */
package com.vallenix.android.module.video.engine;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

import unnamed.JsonUtils3;

public class RoomEvent extends BaseData {
    public static final int TYPE_INTERVIEW_JAM_QUESTION = 1;
    public static final int TYPE_BSZX = 3;
    public static final int TYPE_LOTTERY = 4;
    public static final int TYPE_GRAPH_CUTTING = 5;

    public static final int ACTION_INTERVIEW_JAM_OPEN = 1;


    /**
     * 直播室事件类型
     */
    public int type;

    public int action;

    public String extra;

    /**
     * 挂载在此room_event的对象，用于保存type转换之后的对象。
     */
    transient Object payloadObj;


    public static class Deserializer implements JsonDeserializer<RoomEvent> {

        @Override
        public RoomEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // Only the type field is read at this point; a missing or non-numeric type throws
                // here.
                int type = json.getAsJsonObject().get("type").getAsInt();
                switch (type){
                    case TYPE_BSZX:
                        // Type 3 decodes into BszxRoomEvent, which adds happened_time and
                        // lapsed_time; every other type, including unknown ones, decodes as plain
                        // RoomEvent.
                        return JsonUtils3.getGson().fromJson(json, BszxRoomEvent.class);
                    default:
                        return JsonUtils3.getGson().fromJson(json, RoomEvent.class);
                }
            } catch (Throwable t) {
                // Any failure, including Gson's own, surfaces as a JsonParseException that wraps
                // the cause.
                throw new JsonParseException(t);
            }
        }
    }

    public static class BszxRoomEvent extends RoomEvent{
        public static final int ACTION_EXERCISE = 1;
        public static final int ACTION_QA = 2;
        public static final String EXTRA_EXERCISE_SEND = "1";
        public static final String EXTRA_EXERCISE_RECEIVE = "2";

        @SerializedName("happened_time")
        public long happenedTime;

        /**
         * The JSON key lapsed_time maps to the field named elapsedTime.
         */
        @SerializedName("lapsed_time")
        public long elapsedTime;
    }



    /**
     * 获取抽奖活动的中奖数据
     */
    public LotteryData getLottery(){
        // Decodes only when type is 4, extra is not null and no LotteryData is cached yet.
        // Example: type 4 with extra {"status":1,"activityId":7} gives status 1 (STATUS_END) and
        // activityId 7, and later calls return that same cached object. Because the cache is
        // checked again on its own, a cached LotteryData is still returned even if type is no
        // longer 4.
        if(type == TYPE_LOTTERY){
            if(!(payloadObj instanceof LotteryData) && extra != null){
                payloadObj = JsonUtils3.getGson().fromJson(extra, LotteryData.class);
            }
        }
        if(payloadObj instanceof LotteryData){
            return (LotteryData)payloadObj;
        }
        return null;
    }

    public static class LotteryData extends BaseData{
        public static final int STATUS_START = 0;
        public static final int STATUS_END = 1;
        public static final int STATUS_RESULT = 2;

        public int status;
        public long activityId;
        public long activityItemId;
    }

}
