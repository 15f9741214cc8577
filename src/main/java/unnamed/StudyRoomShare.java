package unnamed;

import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.google.gson.JsonObject;

public class StudyRoomShare {
    /**
     * j becomes the payload's vodId, and str becomes the tiCourse query value, appended to the
     * jump path as is.
     */
    public static String buildShareJson(final ZixiLesson zixiLesson, final long j, final String str) {
        ZixiLesson.ZixiShareInfo shareInfo = zixiLesson.getShareInfo();
        return buildStudyRoomJson(shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getActionTitle(), shareInfo.getIcon(), "/studyroom/home?tiCourse=" + str, j, zixiLesson.getSnapshotMedia().getUrl());
    }

    /**
     * Produces {"type":"studyRoom","jumpUrl":…,"payload":{title, desc, actionTitle, icon, vodId,
     * vodUrl}}.
     */
    private static String buildStudyRoomJson(String str, String str2, String str3, String str4, String str5, long j, String str6) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "studyRoom");
        jsonObject.addProperty("jumpUrl", str5);
        JsonObject jsonObject2 = new JsonObject();
        jsonObject2.addProperty("title", str);
        jsonObject2.addProperty("desc", str2);
        jsonObject2.addProperty("actionTitle", str3);
        jsonObject2.addProperty("icon", str4);
        jsonObject2.addProperty("vodId", Long.valueOf(j));
        jsonObject2.addProperty("vodUrl", str6);
        jsonObject.add("payload", jsonObject2);
        return jsonObject.toString();
    }
}
