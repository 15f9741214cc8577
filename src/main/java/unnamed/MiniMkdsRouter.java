/*
 * Opens mini mock exam screens through the shared Router and picks between the create screen and
 * an existing exercise from the status in MiniMkdsInfo. Data beyond the path travels as
 * RouteRequest params: the report gets an exerciseId, and create gets a ParamForm holding sheetId
 * and type.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.gwy.minimk.data.MiniMkdsInfo;

/**
 * router
 * 
 */
public class MiniMkdsRouter {

    public static void openMiniReport(Context context, String prefix, long exerciseId) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/report/minimkds", prefix))
                .putParam("exerciseId", exerciseId)
                .build();
        Router.getInstance().open(context, request);
    }

    public static void openByStatus(Context context, String prefix, MiniMkdsInfo miniMkdsInfo) {
        // Only statuses 444 and 555 lead anywhere; any other status opens nothing and logs no
        // event.
        switch (miniMkdsInfo.getStatus()) {
            case 444:
                // Status 444 needs a sheet to create from; without one the method returns before
                // the event is logged.
                if (miniMkdsInfo.getSheetVO() == null) {
                    return;
                }
                EventTracker.logEvent(10012602L, new Object[]{"\u8fdb\u5165\u5c0f\u6a21\u8003\u9875\u9762\u72b6\u6001", "\u8fdb\u5165\u7ec3\u4e60"});
                openCreate(context, prefix, miniMkdsInfo.getSheetVO().getId(), miniMkdsInfo.getSheetVO().getType());
                break;
            // Status 555 opens the existing exercise by its id instead of creating a new one.
            case 555:
                EventTracker.logEvent(10012602L, new Object[]{"\u8fdb\u5165\u5c0f\u6a21\u8003\u9875\u9762\u72b6\u6001", "\u8fdb\u5165\u7ec3\u4e60"});
                openMiniExercise(context, prefix, miniMkdsInfo.getExerciseId());
                break;
        }
    }

    public static void openCreate(Context context, String prefix, int sheetId, int type) {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("sheetId", sheetId);
        paramForm.addParam("type", type);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/minimk/create", prefix))
                .putParam("createForm", paramForm)
                .build();
        Router.getInstance().open(context, request);
    }

    public static void openMiniExercise(Context context, String prefix, long exerciseId) {
        // The exercise id is a path segment here rather than a param, so exercise 7 with prefix
        // "p" opens "/p/minimk/7".
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/minimk/%s", prefix, exerciseId))
                .build();
        Router.getInstance().open(context, request);
    }
}
