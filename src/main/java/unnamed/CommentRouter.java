/*
 * Opens an episode's comment list through the Router, building the path from sourceUrl and the
 * episode id and passing the episode and flags as route params.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.business.ke.data.BaseEpisode;

/**
 * 评论
 */
public class CommentRouter {

    public static void openCommentList(Context context, String sourceUrl, BaseEpisode episode, boolean isVip, int bizType, boolean isLecture) {
        // Example: sourceUrl abc and episode id 42 give /abc/episode/comment/list/42; note that
        // isVip is passed on as canComment.
        String url = String.format("/%s/episode/comment/list/%s", sourceUrl, episode.getId());

        RouteRequest request = new RouteRequest.Builder()
                .setUrl(url)
                .putParam("baseEpisode", episode)
                .putParam("canComment", isVip)
                .putParam("bizType", bizType)
                .putParam("isLectureEpisode", isLecture)
                .build();

        Router.getInstance()
                .open(context, request);
    }
}
