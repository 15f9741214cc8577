/*
 * Shows a filter guide overlay once per user. It reads a per-user flag from the
 * "host.user.pref.info" preferences and, if the flag is unset, sets it and inflates the guide into
 * the container. It then recolors the title bar, and a tap on the guide removes it and restores
 * the title bar color.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.ke.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class EpisodeFilterGuide {

    /**
     * The user id is appended to the key, so each account that signs in on the device gets its own
     * flag.
     */
    private static String guideShownKey() {
        return "episode.filter.guide.showed" + "_" + UserSession.getInstance().getUserId();
    }

    public static void showFilterGuide(final Activity activity, final ViewGroup container) {
        boolean guideShowed = PreferenceUtils.getValue("host.user.pref.info", guideShownKey(), Boolean.FALSE);
        if (!guideShowed) {
            // The flag is saved before the guide is inflated, so the guide counts as shown even if
            // the user never taps it away.
            PreferenceUtils.putValue("host.user.pref.info", guideShownKey(), Boolean.TRUE);
            // Passing container as root attaches the layout and returns the container itself, so
            // the guide view is then looked up inside it.
            View guideContainerView = activity.getLayoutInflater().inflate(R.layout.activity_episode_filter_guide, container);
            TitleBarUtils.applyTitleBarColor(activity);
            final View guideView = guideContainerView.findViewById(R.id.episode_filter_guide);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(guideView);
                    TitleBarUtils.resetTitleBarColor(activity);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

}
