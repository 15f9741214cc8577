/*
 * Shared interpolator instances and linear blend helpers that turn a progress fraction into a
 * value between two ends.
 */
package unnamed;

import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {
    static final Interpolator linearInterpolator = new LinearInterpolator();
    static final Interpolator anticipateInterpolator = new AnticipateInterpolator();
    static final Interpolator anticipateOvershootInterpolator = new AnticipateOvershootInterpolator();
    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public static final Interpolator overshootInterpolator = new EaseInterpolator();

    static int lerp(int a, int b, float t) {
        // Rounds the step instead of truncating it: a=10, b=20, t=0.26 gives 10+round(2.6)=13. A t
        // outside 0..1 lands beyond the ends.
        return a + Math.round(t * (b - a));
    }

    static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }
}
