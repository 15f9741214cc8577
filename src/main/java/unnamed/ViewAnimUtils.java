package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a panel up from below its own bottom edge when it opens, and back down when it closes.
 */
public class ViewAnimUtils {
    private static final long DURATION = 300;

    public static void animateIn(View view) {
        view.startAnimation(slide(1f, 0f, null));
    }

    /** The listener learns when the panel is gone, for example to finish the screen then. */
    public static void animateOut(View view, Animation.AnimationListener listener) {
        Animation animation = slide(0f, 1f, listener);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    private static Animation slide(float fromY, float toY, Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }
}
