package com.vallenix.android.common.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.vallenix.android.common.R;

/**
 * Enter and exit animations of activities and views.
 */
public class AnimUtils {

    public static final int VIEW_IN_BOTTOM_UP = 1;
    public static final int VIEW_IN_TOP_DOWN = 2;
    public static final int VIEW_IN_ALPHA = 3;

    /**
     * Call right after finish(): the activity leaves downwards.
     */
    public static void activityExitAnimTopDown(Activity activity) {
        activity.overridePendingTransition(0, R.anim.activity_out_top_down);
    }

    /**
     * Starts the enter animation of the given type (VIEW_IN_*) on the view; other types start none.
     */
    public static void performViewInAnimation(View view, int type) {
        int anim;
        switch (type) {
            case VIEW_IN_BOTTOM_UP:
                anim = R.anim.view_in_bottom_up;
                break;
            case VIEW_IN_TOP_DOWN:
                anim = R.anim.view_in_top_down;
                break;
            case VIEW_IN_ALPHA:
                anim = R.anim.view_in_alpha;
                break;
            default:
                return;
        }
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), anim));
    }
}
