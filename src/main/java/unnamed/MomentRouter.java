/*
 * Static entry points that build RouteRequests for topic, experience-detail and comment-composer
 * pages. Each opens its request through Router with the given context. Nothing is returned, so
 * callers cannot tell whether a route opened.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.pickimage.Image;

import java.util.List;
import java.util.Locale;

public class MomentRouter {

    /**
     * Locale.US keeps %d as plain ASCII digits. Topic 42 gives /moment/topic/42, with source as a
     * parameter.
     */
    public static void openTopic(Context context, int topicId, String source) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/moment/topic/%d", topicId))
                .putParam("source", source)
                .build();
        Router.getInstance().open(context, request);
    }

    /**
     * Same route as openTopic, with fromType set to 1 as well.
     */
    public static void openTopicWithType(Context context, int topicId, String source) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/moment/topic/%d", topicId))
                .putParam("fromType", 1)
                .putParam("source", source)
                .build();
        Router.getInstance().open(context, request);
    }

    /**
     * The path is fixed and only source is passed.
     */
    public static void openExperienceDetail(Context context, String source) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/experience/detail")
                .putParam("source", source)
                .build();
        Router.getInstance().open(context, request);
    }

    /**
     * Delegates with the reference id preset. All other arguments pass through unchanged.
     */
    public static void postSmallModeComment(Context context,
                                            long targetId,
                                            int targetType,
                                            long reqId,
                                            String hint,
                                            String pageId,
                                            List<Image> images,
                                            String content,
                                            int requestCode) {
        // -1 表示没有引用的评论
        postSmallModeCommentWithRef(context, targetId, targetType, reqId, hint, pageId, images, content, -1, requestCode);
    }

    /**
     * Each argument becomes a route parameter under its own name. requestCode is set on the
     * request, so the caller can match the returned result.
     */
    public static void postSmallModeCommentWithRef(Context context,
                                             long targetId,
                                             int targetType,
                                             long reqId,
                                             String hint,
                                             String pageId,
                                             List<Image> images,
                                             String content,
                                             long referCommentId,
                                             int requestCode) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/comment/add/small_mode")
                .putParam("targetId", targetId)
                .putParam("targetType", targetType)
                .putParam("reqId", reqId)
                .putParam("hint", hint)
                .putParam("pageId", pageId)
                .putParam("images", images)
                .putParam("content", content)
                .putParam("referCommentId", referCommentId)
                .setRequestCode(requestCode)
                .build();
        Router.getInstance().open(context, request);
    }

    /**
     * Takes the same parameters as postSmallModeCommentWithRef; only the route path differs.
     */
    public static void postLargeModeComment(Context context,
                                            long targetId,
                                            int targetType,
                                            long reqId,
                                            String hint,
                                            String pageId,
                                            List<Image> images,
                                            String content,
                                            long referCommentId,
                                            int requestCode) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/comment/add/large_mode")
                .putParam("targetId", targetId)
                .putParam("targetType", targetType)
                .putParam("reqId", reqId)
                .putParam("hint", hint)
                .putParam("pageId", pageId)
                .putParam("images", images)
                .putParam("content", content)
                .putParam("referCommentId", referCommentId)
                .setRequestCode(requestCode)
                .build();
        Router.getInstance().open(context, request);
    }
}
