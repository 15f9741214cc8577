/*
 * Static hooks for activity events: handling an activity starts an update check, and an account
 * change shows the rate guide when needed and then disconnects the PK socket client.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;

public class ActivityActions {
    public static void handleActivity(FbActivity activity, StorageComponents sharedViewModel) {
        UpdateChecker.getInstance().checkUpdate(activity);
    }

    public static void onAccountChanged(ActivityHandler<?> activity) {
        RateGuideHelper.showIfNeeded(activity.getActivity());
        PkSocketClient.getInstance().disconnect();
    }
}
