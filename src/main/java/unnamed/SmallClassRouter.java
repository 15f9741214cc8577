/*
 * Opens the small-class exercise list and episode list pages. The lecture id goes in the path, and
 * the whole Lecture object goes along as the "lecture" route parameter.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.business.ke.data.Lecture;

/**
 * Opens the pages a small-class home card leads to, for the class's lecture.
 */
public class SmallClassRouter {

    /**
     * For prefix "gwy" and lecture id 7, the path is "/gwy/lecture/7/smallclass/exercise/list".
     */
    public static void openExercises(Context context, String kePrefix, Lecture lecture) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/lecture/%s/smallclass/exercise/list", kePrefix, lecture.getId()))
                .putParam("lecture", lecture)
                .build());
    }

    public static void openEpisodes(Context context, String kePrefix, Lecture lecture) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/lecture/%s/episode/list", kePrefix, lecture.getId()))
                .putParam("lecture", lecture)
                .build());
    }
}
