/*
 * Builds and sends one-off analytics events for a single post: click, view and view duration. Each
 * public method ignores a null post and wraps a target (type 3, with post id and reqId) in an
 * action of a fixed type with subject type 3. It then adds pageId and hands the action to
 * StatUploader, which sends it off the main thread.
 */
package unnamed;

import com.vallenix.android.moment.post.data.Post;

/**
 * 帖子的统计埋点
 */
public class PostStatLogger {
    public static void logPostClick(Post post, int clickChannel, String pageId) {
        if (post == null) {
            return;
        }
        // 点击帖子
        ActionJsonBuilder statBuilder = buildSubjectEvent(2, buildPostTarget(post)
                .put("clickChannel", clickChannel));
        // pageId goes both into the event body and, through uploadStat, into the request as a
        // parameter.
        statBuilder.put("pageId", pageId);
        uploadStat(statBuilder, pageId);
    }

    public static void logPostView(Post post, String pageId) {
        if (post == null) {
            return;
        }
        // 浏览帖子
        ActionJsonBuilder statBuilder = buildSubjectEvent(3, buildPostTarget(post));
        statBuilder.put("pageId", pageId);
        uploadStat(statBuilder, pageId);
    }

    /**
     * durationMillis is rounded up to whole seconds, so 1 ms counts as 1 and 0 ms as 0.
     */
    public static void logPostDuration(Post post, long durationMillis,int channel, String pageId) {
        if (post == null) {
            return;
        }
        // 帖子时长
        ActionJsonBuilder statBuilder = buildSubjectEvent(11,
                buildPostTarget(post)
                        .put("clickChannel", channel)
                        .put("duration", (long)Math.ceil(durationMillis*1.0f/1000)));
        statBuilder.put("pageId", pageId);
        uploadStat(statBuilder, pageId);
    }

    private static ActionJsonBuilder buildSubjectEvent(int type, ActionJsonBuilder actionInfo) {
        return ActionFactory.createAction(type)
                .put("subjectType", 3)
                .putActionInfo(actionInfo);
    }

    private static ActionJsonBuilder buildPostTarget(Post post) {
        ActionJsonBuilder target = ActionFactory.createFromPairs()
                .put("targetType", 3)
                .put("targetId", post.getId());
        if (post.getExtendInfo() != null) {
            target.put("reqId", post.getExtendInfo().getReqId());
        } else {
            // Posts without extend info report -1 as reqId instead of leaving the field out.
            target.put("reqId", -1);
        }
        return target;
    }

    private static void uploadStat(ActionJsonBuilder actionJsonBuilder, String pageId) {
        StatUploader.upload(actionJsonBuilder, pageId);
    }
}
