/*
 * Shows the rating guide fragment over the activity's content area with a fade-in, and only when
 * RateCounter's thresholds say the prompt is due.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.module.rateapp.R;
import com.vallenix.android.module.rateapp.view.RateGuideFragment;

public class RateGuideHelper {
    public static void showIfNeeded(FragmentActivity activity) {
        if (RateCounter.shouldShowRateGuide()) {
            showGuide(activity);
        }
    }

    private static void showGuide(FragmentActivity activity) {
        FragmentNavigator.showFragment(activity.getSupportFragmentManager(), new RateGuideFragment(), android.R.id.content, R.anim.view_in_alpha, false);
    }
}
