/*
 * Sends a click event for a user home page row. The user id and reqId form a target of type 7,
 * nested in a type 2 action with subject type 3, with pageId in the body and as a request
 * parameter.
 */
package unnamed;

import com.vallenix.android.moment.post.homepage.UserMainPageInfo;

/**
 * 用户主页的统计埋点
 */
public class UserMainPageStatLogger {
    public static void logUserMainPageClick(UserMainPageInfo info, int clickChannel, String pageId) {
        if (info == null) {
            return;
        }
        // 点击用户
        ActionJsonBuilder statBuilder = buildSubjectEvent(2, buildUserTarget(info)
                .put("clickChannel", clickChannel));
        statBuilder.put("pageId", pageId);
        uploadStat(statBuilder, pageId);
    }

    private static ActionJsonBuilder buildSubjectEvent(int type, ActionJsonBuilder actionInfo) {
        return ActionFactory.createAction(type)
                .put("subjectType", 3)
                .putActionInfo(actionInfo);
    }

    /**
     * info.getUserInfo() must be non-null; reqId falls back to -1 when extend info is missing.
     */
    private static ActionJsonBuilder buildUserTarget(UserMainPageInfo info) {
        ActionJsonBuilder target = ActionFactory.createFromPairs()
                .put("targetType", 7)
                .put("targetId", info.getUserInfo().getUserId());
        if (info.getUserInfo().getExtendInfo() != null) {
            target.put("reqId", info.getUserInfo().getExtendInfo().getReqId());
        } else {
            target.put("reqId", -1);
        }
        return target;
    }

    private static void uploadStat(ActionJsonBuilder actionJsonBuilder, String pageId) {
        StatUploader.upload(actionJsonBuilder, pageId);
    }
}
