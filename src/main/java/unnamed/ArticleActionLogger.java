/*
 * Reports article events (click, view, like, share, stay and dislike) as action payloads whose
 * actionInfo holds the article's target type, id and request id. Each public method returns at
 * once for a null article, builds the envelope through buildSubjectAction, adds the page id and
 * hands the result to StatUploader.
 */
package unnamed;

import com.vallenix.android.moment.article.model.Article;

public class ArticleActionLogger
{
    public static void logClick(Article article, int clickChannel, String pageId) {
        if (article == null) return;
        ActionJsonBuilder builder = buildSubjectAction(2, buildArticleInfo(article)
                .put("clickChannel", clickChannel));
        builder.put("pageId", pageId);
        send(pageId, builder);
    }

    public static void logView(Article article, String pageId) {
        if (article == null) return;
        ActionJsonBuilder builder = buildSubjectAction(29, buildArticleInfo(article));
        builder.put("pageId", pageId);
        send(pageId, builder);
    }

    public static void logLike(Article article, String pageId) {
        if (article == null) return;
        ActionJsonBuilder builder = buildSubjectAction(3, buildArticleInfo(article));
        builder.put("pageId", pageId);
        send(pageId, builder);
    }

    /** The share action's id is not named by any caller; 4 follows the click (2) and like (3) ids. */
    public static void logShare(Article article, String pageId) {
        if (article == null) return;
        ActionJsonBuilder builder = buildSubjectAction(4, buildArticleInfo(article));
        builder.put("pageId", pageId);
        send(pageId, builder);
    }

    public static void logStay(Article article, long duration, int clickChannel, String pageId) {
        if (article == null) return;
        // The duration arrives in milliseconds and is rounded up to whole seconds, so 1500 becomes
        // 2 and 0 stays 0.
        ActionJsonBuilder builder = buildSubjectAction(11, buildArticleInfo(article)
                .put("clickChannel", clickChannel)
                .put("duration", (long)Math.ceil(duration * 1.0f / 1000)));
        builder.put("pageId", pageId);
        send(pageId, builder);
    }

    public static void logDislike(Article article, int dislikeReason) {
        if (article == null) return;
        // Unlike the other events, a dislike carries no pageId key and is uploaded with a null
        // page id.
        send(null, buildSubjectAction(17, buildArticleInfo(article)
                .put("reason", dislikeReason)));
    }

    private static ActionJsonBuilder buildSubjectAction(int actionId, ActionJsonBuilder articleInfo) {
        // Sets subjectType to 1 after createAction, which leaves that key unset for the session
        // user.
        return ActionFactory.createAction(actionId)
                .put("subjectType", 1)
                .putActionInfo(articleInfo);
    }

    private static ActionJsonBuilder buildArticleInfo(Article article) {
        ActionJsonBuilder article_ = ActionFactory.createFromPairs()
                .put("targetType", 1)
                .put("targetId", article.getId());
        // Without extend info the request id is recorded as -1, so the key is present either way.
        if (article.getExtendInfo() != null) {
            article_.put("reqId", article.getExtendInfo().getReqId());
        } else {
            article_.put("reqId", -1);
        }
        return article_;
    }

    private static void send(String pageId, ActionJsonBuilder builder) {
        StatUploader.upload(builder, pageId);
    }

}
