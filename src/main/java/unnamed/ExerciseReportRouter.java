/*
 * Builds router requests for exercise report screens. openReport passes the id as an "exerciseId"
 * parameter on "/<topic>/report". openExerciseReport puts the id into the path and carries a
 * request code for a result.
 */
package unnamed;

import android.content.Context;

public class ExerciseReportRouter {

    public static void openReport(Context context, String topic, long id) {
        RouteRequest.Builder builder = new RouteRequest.Builder();
        builder.setUrl(String.format("/%s/report", topic)).putParam("exerciseId", id);
        Router.getInstance().open(context, builder.build());
    }

    public static void openExerciseReport(Context context, String topic, long exerciseId, int requestCode) {
        RouteRequest.Builder builder = new RouteRequest.Builder();
        builder.setUrl(String.format("/%s/exercise/%s", topic, exerciseId))
                .setRequestCode(requestCode);
        Router.getInstance().open(context, builder.build());
    }
}
