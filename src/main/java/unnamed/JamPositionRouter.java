/*
 * Opens the position selection page for a jam by building a route under the question bank prefix
 * and passing the jam details as route parameters.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;

import java.util.ArrayList;

public class JamPositionRouter {

    /**
     * Does the same as the list variant, but with no previous position info.
     */
    public static void openPositionSelect(Context context, String tikuPrefix,
                                          int jamId, String subject, int status, int enrollMode, int type, int requestCode) {
        openPositionSelectWithList(context, tikuPrefix, jamId, subject, status,
                enrollMode, null, type, requestCode);
    }

    public static void openPositionSelectWithList(Context context, String tikuPrefix,
                                                  int jamId, String subject, int status, int enrollMode,
                                                  ArrayList<JamEnrollPositionMeta> lastPositionInfo,
                                                  int type, int requestCode) {
        // The path for prefix xingce is /xingce/mkds/position/select. The requestCode lets the
        // caller receive the page's result.
        RouteRequest.Builder requestBuilder = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/mkds/position/select", tikuPrefix))
                .putParam("jamId", jamId)
                .putParam("subject", subject)
                .putParam("status", status)
                .putParam("enrollMode", enrollMode)
                .putParam("lastPositionInfo", lastPositionInfo)
                .putParam("type", type)
                .setRequestCode(requestCode);
        Router.getInstance().open(context, requestBuilder.build());
    }
}
