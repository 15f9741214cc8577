/*
 * Builds the JSON string for sharing a study room lesson: a top-level type of "studyRoom" and a
 * jumpUrl, plus a payload holding the share title, description, action title, icon, vod id and the
 * lesson's snapshot media URL.
 */
package unnamed;

import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.google.gson.JsonObject;

public class StudyRoomShare {
    /**
     * vodId becomes the payload's vodId, and tiCourse becomes the tiCourse query value, appended to
     * the jump path as is.
     */
    public static String buildShareJson(final ZixiLesson zixiLesson, final long vodId, final String tiCourse) {
        ZixiLesson.ZixiShareInfo shareInfo = zixiLesson.getShareInfo();
        return buildStudyRoomJson(shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getActionTitle(), shareInfo.getIcon(), "/studyroom/home?tiCourse=" + tiCourse, vodId, zixiLesson.getSnapshotMedia().getUrl());
    }

    private static String buildStudyRoomJson(String title, String desc, String actionTitle, String icon, String jumpUrl, long vodId, String vodUrl) {
        // Output looks like
        // {"type":"studyRoom","jumpUrl":"...","payload":{"title":...,"vodId":5,...}}, with vodId
        // written as a JSON number.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "studyRoom");
        jsonObject.addProperty("jumpUrl", jumpUrl);
        JsonObject payload = new JsonObject();
        payload.addProperty("title", title);
        payload.addProperty("desc", desc);
        payload.addProperty("actionTitle", actionTitle);
        payload.addProperty("icon", icon);
        payload.addProperty("vodId", Long.valueOf(vodId));
        payload.addProperty("vodUrl", vodUrl);
        jsonObject.add("payload", payload);
        return jsonObject.toString();
    }
}
