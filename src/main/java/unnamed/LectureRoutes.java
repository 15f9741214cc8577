/*
 * Turns lecture and episode navigation into router calls: one method picks a destination from an
 * integer prefix code, and the other builds an episode playback route with its parameters.
 */
package unnamed;

import android.content.Context;

public class LectureRoutes {
    public static void navigateToLectureList(Context context, String url, int kePrefix, long lectureId) {
        // Codes 0 and 14 open the episode list; for example url "abc" with id 42 gives
        // "/abc/lecture/42/episode/list". Any code other than 0, 6, 14 or 17 does nothing.
        switch (kePrefix) {
            case 0:
            case 14:
                Router.getInstance().open(context, String.format("/%s/lecture/%s/episode/list", url, lectureId));
                return;
            case 6:
                RouteRequest req = new RouteRequest.Builder()
                        .setUrl("/msfd/home")
                        .putParam("keCourse", url)
                        .build();
                Router.getInstance().open(context, req);
                return;
            case 17:
                // This reuses the req declared under case 6, which works because the whole switch
                // body is one scope and the variable is assigned here before it is used.
                req = new RouteRequest.Builder()
                        .setUrl("/one2one/home/mine")
                        .putParam("entrySource", "lecture_list")
                        .build();
                Router.getInstance().open(context, req);
                return;
        }
    }

    public static void openEpisodePlay(Context context, String keCourse,
                                       long episodeId, int bizType, long bizId, int watchedProgress, int requestcode) {
        // For example, keCourse "abc" with episode 7 gives "/abc/episode/7/play".
        String url = String.format("/%s/episode/%s/play", keCourse, episodeId);
        RouteRequest req = new RouteRequest.Builder()
                .setUrl(url)
                .putParam("bizId", bizId)
                .putParam("bizType", bizType)
                .putParam("watchedProgress", watchedProgress)
                .setRequestCode(requestcode)
                .build();

        Router.getInstance().open(context, req);
    }

    public static void openEpisodePlayDefault(Context context, String keCourse,
                                               long episodeId, int bizType, long bizId, int watchedProgress) {
        openEpisodePlay(context, keCourse, episodeId, bizType, bizId, watchedProgress, -1);
    }
}
