package unnamed;

import android.util.Log;
import android.view.View;

/**
 * Logs each view the tracking inflater inflates (its class and id name), for inspecting layouts.
 */
public class ViewInspector {
    private static final String TAG = "ViewInspector";

    public static void inspect(View view) {
        if (view == null || !Log.isLoggable(TAG, Log.VERBOSE)) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "no-id" : String.valueOf(view.getId());
        try {
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (Exception ignored) {
        }
        Log.v(TAG, view.getClass().getName() + " " + id);
    }
}
