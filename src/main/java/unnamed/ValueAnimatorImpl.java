/*
 * Backend that forwards every call to one platform ValueAnimator owned by this object. The
 * listener setters translate platform callbacks into the argument-free AnimatorImpl callbacks.
 * Each call registers an additional platform listener rather than replacing earlier ones.
 */
package unnamed;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

class ValueAnimatorImpl extends Animator.AnimatorImpl {

    private final ValueAnimator valueAnimator = new ValueAnimator();

    @Override
    public void start() {
        valueAnimator.start();
    }

    @Override
    public boolean isRunning() {
        return valueAnimator.isRunning();
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        valueAnimator.setInterpolator(interpolator);
    }

    @Override
    public void setUpdateListener(final UpdateListener updateListener) {
        // A new platform listener is added on every call, and all earlier ones stay attached.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateListener.onUpdate();
            }
        });
    }

    @Override
    public void setListener(final Listener listener) {
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                listener.onStart();
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                listener.onEnd();
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                listener.onCancel();
            }
        });
    }

    @Override
    public void setIntValues(int start, int end) {
        valueAnimator.setIntValues(start, end);
    }

    @Override
    public int getIntValue() {
        // The animated value is an Integer only after setIntValues. After setFloatValues it is a
        // Float, and this cast throws ClassCastException.
        return (int) valueAnimator.getAnimatedValue();
    }

    @Override
    public void setFloatValues(float start, float end) {
        valueAnimator.setFloatValues(start, end);
    }

    @Override
    public float getFloatValue() {
        // The mirror case: the cast needs setFloatValues to have been called, not setIntValues.
        return (float) valueAnimator.getAnimatedValue();
    }

    @Override
    public void setDuration(long durationMillis) {
        valueAnimator.setDuration(durationMillis);
    }

    @Override
    public void cancel() {
        // The platform cancel delivers onAnimationCancel before onAnimationEnd, which the wrapper
        // maps to onCancel then onEnd.
        valueAnimator.cancel();
    }

    @Override
    public float getFraction() {
        return valueAnimator.getAnimatedFraction();
    }

    @Override
    public long getDuration() {
        return valueAnimator.getDuration();
    }
}
