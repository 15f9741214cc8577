/*
 * Turns a choice of exercise, report or episode into navigation. Each public method builds a
 * RouteRequest from the caller's path prefix and ids and passes it to the Router singleton. For
 * episodes, the play status is checked first, and a toast replaces navigation when the episode
 * can't be opened. Exercise opening and playback attach a request code; reports and comment lists
 * attach none. Offline playback skips the router and starts the offline play activity directly
 * with an explicit Intent from the app-wide context.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.business.ke.data.Episode;

public class EpisodeRouter {
    /**
     * @param prefix 路由路径前缀
     */
    public static void openExercise(Context context, String prefix, long exerciseId, boolean manual) {
        // The manual branch ignores prefix and sends the id as a parameter to a fixed path. The
        // other branch puts the id in the path, e.g. prefix "abc" and id 42 give /abc/exercise/42.
        final RouteRequest request;
        if (manual) {
            request = new RouteRequest.Builder()
                    .setUrl("/shenlun/manual/exercise")
                    .putParam("exerciseId", exerciseId)
                    .setRequestCode(REQUEST_EXERCISE)
                    .build();
        } else {
            request = new RouteRequest.Builder()
                    .setUrl(String.format("/%s/exercise/%s", prefix, exerciseId))
                    .setRequestCode(REQUEST_EXERCISE)
                    .build();
        }
        Router.getInstance().open(context, request);
    }

    /**
     * @param prefix 路由路径前缀
     */
    public static void openReport(Context context, String prefix, long exerciseId, boolean manual) {
        final RouteRequest request;
        // Both branches pass exerciseId as a parameter and set no request code; manual only adds a
        // segment, giving /{prefix}/manual/report instead of /{prefix}/report.
        if (manual) {
            request = new RouteRequest.Builder()
                    .setUrl(String.format("/%s/manual/report", prefix))
                    .putParam("exerciseId", exerciseId)
                    .build();
        } else {
            request = new RouteRequest.Builder()
                    .setUrl(String.format("/%s/report", prefix))
                    .putParam("exerciseId", exerciseId)
                    .build();
        }
        Router.getInstance().open(context, request);
    }

    /**
     * @param prefix 路由路径前缀
     */
    public static void playEpisode(Context context, String prefix, Episode episode) {
        // requestCode is not reassigned, so playback always carries PLAY_EPISODE.
        int requestCode = PLAY_EPISODE;
        // Statuses 1 and 3 open /{prefix}/episode/{id}/play with downloading and favoriting turned
        // off. Statuses 0, 2 and 4 each show their own not-playable message, and any other value
        // shows a generic failure toast.
        switch (episode.getPlayStatus()) {
            case 1:
            case 3:
                final RouteRequest request = new RouteRequest.Builder()
                        .setUrl(String.format("/%s/episode/%s/play", prefix, episode.getId()))
                        .putParam("bizType", episode.getBizType())
                        .putParam("bizId", episode.getContentId())
                        .putParam("downloadEnable", false)
                        .putParam("favoriteEnable", false)
                        .setRequestCode(requestCode)
                        .build();
                Router.getInstance().open(context, request);
                break;
            case 4:
                UiHelper.showToast("直播课已过期");
                break;
            case 2:
                UiHelper.showToast("课时正在准备中，稍后可回放收看");
                break;
            case 0:
                UiHelper.showToast("直播课暂未开始");
                break;
            default:
                UiHelper.showToast("跳转失败");
        }
    }

    public static void openEpisodeComments(Context context, String prefix, Episode episode){
        // Same status gate and messages as playEpisode, but it opens the comment list, passing the
        // whole episode and comment permission, and sets no request code.
        switch (episode.getPlayStatus()) {
            case 1:
            case 3:
                final RouteRequest request = new RouteRequest.Builder()
                        .setUrl(String.format("/%s/episode/comment/list/%s", prefix, episode.getId()))
                        .putParam("baseEpisode", episode)
                        .putParam("canComment", true)
                        .putParam("bizType", episode.getBizType())
                        .putParam("bizId", episode.getContentId())
                        .putParam("isLectureEpisode", true)
                        .build();
                Router.getInstance().open(context, request);
                break;
            case 4:
                UiHelper.showToast("直播课已过期");
                break;
            case 2:
                UiHelper.showToast("课时正在准备中，稍后可回放收看");
                break;
            case 0:
                UiHelper.showToast("直播课暂未开始");
                break;
            default:
                UiHelper.showToast("跳转失败");
        }
    }



    /**
     * Only exercise opening and episode playback attach these codes; the other routes open without
     * one.
     */
    private static final int REQUEST_EXERCISE = 2;
    private static final int PLAY_EPISODE = 3;

    /** The older live room's downloaded episode, played offline (OfflinePlayActivity, replay). */
    public static void openOfflineEpisode(int episodeId, String from) {
        // Delegates with fromDownloads set to false, so the from_download extra is always false on
        // this path.
        playOfflineEpisode(episodeId, from, false);
    }

    public static void playOfflineEpisode(int episodeId, String from, boolean fromDownloads) {
        // The context comes from the app runtime rather than from a caller's activity. That is why
        // FLAG_ACTIVITY_NEW_TASK is added: Android requires a new task when starting an activity
        // from a non-activity context.
        android.content.Context context = AppRuntime.getInstance().getContext();
        // play_type is fixed at 2 on every call; only the id, source and download flag vary.
        context.startActivity(new android.content.Intent(context, com.vallenix.truman.activity.OfflinePlayActivity.class)
                .putExtra("episode_id", episodeId).putExtra("play_type", 2).putExtra("from", from)
                .putExtra("from_download", fromDownloads)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
