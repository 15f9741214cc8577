package unnamed;

import android.content.Context;

/** Opens the study-time ranking of a course ("/{tiCourse}/stat/rank"). */
public class RankRouter {

    public static void openRank(Context context, String tiCourse) {
        Router.getInstance().open(context,
                new RouteRequest.Builder().setUrl(String.format("/%s/stat/rank", tiCourse)).build());
    }
}
