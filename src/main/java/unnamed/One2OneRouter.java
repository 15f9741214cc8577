/*
 * Opens one-to-one screens through the app router by URL, with the course segment first; a
 * tiCourse of "abc" gives "/abc/one2one/home/mine". The lecture list also passes tiCourse as a
 * parameter.
 */
package unnamed;

import android.content.Context;

public class One2OneRouter {

    public static void openMineHome(Context context, String tiCourse, String entrySource) {
        Router router = Router.getInstance();
        router.open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/one2one/home/mine", tiCourse))
                .putParam("entrySource", entrySource)
                .build());
    }

    public static void openLectureList(Context context, String tiCourse, String entrySource) {
        Router router = Router.getInstance();
        router.open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/one2one/lecture/list", tiCourse))
                .putParam("tiCourse", tiCourse)
                .putParam("entrySource", entrySource)
                .build());
    }

}
