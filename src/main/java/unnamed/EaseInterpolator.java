package unnamed;

import android.view.animation.Interpolator;

/**
 * Eases in and out: slow at the start and the end, fastest in the middle (a half cosine).
 */
public class EaseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0) + 0.5f;
    }
}
