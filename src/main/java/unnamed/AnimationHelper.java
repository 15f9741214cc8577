/*
 * Plays enter animations on views and sets activity transitions from animation resources.
 * playEnterAnimation maps an integer type code to an animation, loads it with the application
 * context from appContext, and hands it to runAnimation. The activity methods pass an enter and
 * exit animation pair to overridePendingTransition.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.vallenix.android.common.R;

public class AnimationHelper {
    /**
     * Only codes 5, 1, 3 and 7 are accepted; any other value throws IllegalArgumentException
     * before anything is loaded.
     */
    public static void playEnterAnimation(View view, int type) {
        int id = 0;

        if (type == 5) {
            id = R.anim.view_in_top_down;
        } else if (type == 1) {
            id = R.anim.view_in_bottom_up;
        } else if (type == 3) {
            id = R.anim.view_in_alpha;
        } else if (type == 7) {
            id = R.anim.button_scale;
        } else {
            throw new IllegalArgumentException();
        }
        Animation animation = AnimationUtils.loadAnimation(appContext(), id);

        runAnimation(view, animation);
    }

    // helper functions

    public static void runAnimation(View view, Animation animation) {
        // The view is raised above its siblings and made visible here, so callers may pass a view
        // that is currently hidden or covered.
        view.startAnimation(animation);
        view.bringToFront();
        view.setVisibility(View.VISIBLE);
    }


////////activity transitions

    private static Context appContext() {
        return AppRuntime.getInstance().getApplication();
    }

    public static void noTransition(Activity activity) {
        // Zero for both resources turns off the enter and exit animations of the pending
        // transition.
        activity.overridePendingTransition(0, 0);
    }

    public static void slideInFromBottom(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_in_bottom_up, android.R.anim.fade_out);
    }

    public static void slideOutToTop(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, R.anim.activity_out_top_down);
    }

    public static void slideIn(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_in, android.R.anim.fade_out);
    }

    public static void slideOut(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, R.anim.activity_out);
    }
}
