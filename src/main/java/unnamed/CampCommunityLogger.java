/*
 * Reports clicks and stays on camp communities as action payloads with subjectType 9. Their
 * actionInfo names target type 9 and the community id, and each payload is uploaded with its page
 * id. A null community is ignored.
 */
package unnamed;

import com.vallenix.android.moment.community.camp.CampCommunityInfo;

public class CampCommunityLogger
{
    public static void logClick(CampCommunityInfo campCommunityInfo, int clickChannel, String pageId) {
        if (campCommunityInfo == null) return;
        ActionJsonBuilder data = buildSubjectAction(2, buildCampInfo(campCommunityInfo)
                .put("clickChannel", clickChannel));
        data.put("pageId", pageId);
        send(data, pageId);
    }

    public static void logStay(CampCommunityInfo campCommunityInfo, long duration, int clickChannel, String pageId) {
        if (campCommunityInfo == null) return;
        // The stay duration comes in milliseconds and is rounded up to whole seconds, so 999 gives
        // 1.
        ActionJsonBuilder builder = buildSubjectAction(11, buildCampInfo(campCommunityInfo)
                .put("clickChannel", clickChannel)
                .put("duration", (long) Math.ceil(duration * 1.0f / 1000)));
        builder.put("pageId", pageId);
        send(builder, pageId);
    }

    private static ActionJsonBuilder buildSubjectAction(int actionId, ActionJsonBuilder campCommunityInfo) {
        // Sets subjectType to 9 after createAction, which leaves that key unset for the session
        // user.
        return ActionFactory.createAction(actionId)
                .put("subjectType", 9)
                .putActionInfo(campCommunityInfo);
    }

    private static ActionJsonBuilder buildCampInfo(CampCommunityInfo campCommunityInfo) {
        // No request id is included here, unlike the article info.
        ActionJsonBuilder builder = ActionFactory.createFromPairs()
                .put("targetType", 9)
                .put("targetId", campCommunityInfo.getId());
        return builder;
    }

    private static void send(ActionJsonBuilder data, String pageId) {
        StatUploader.upload(data, pageId);
    }
}
