/*
 * Gives callers one animation API and hands all the work to an AnimatorImpl backend that is fixed
 * when the object is built, normally through AnimatorFactory. Each public method forwards straight
 * to the backend. The two listener setters wrap caller listeners in argument-free backend
 * callbacks that pass this facade back, so callers never touch the backend. Progress is read back
 * through getFraction, getIntValue and getFloatValue, which a StartListener can call on each
 * update.
 */
package unnamed;

import android.view.animation.Interpolator;

public class Animator {

    /**
     * Package-level creation hook; AnimatorFactory holds the instance that picks the backend.
     */
    interface Factory {
        Animator create();
    }

    /**
     * Lifecycle callbacks; each one receives the facade, not the backend. Both backends here
     * report a cancel as onAnimationCancel followed by onAnimationEnd.
     */
    public interface Listener {

        void onAnimationStart(Animator animator);

        void onAnimationEnd(Animator animator);

        void onAnimationCancel(Animator animator);
    }

    /**
     * Empty implementation, so subclasses override only the callbacks they need. The protected
     * constructor limits creation to subclasses and to code in this package.
     */
    public static class ListenerAdapter implements Listener {

        protected ListenerAdapter() {

        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }
    }

    public interface StartListener {

        /**
         * 这里的开始 != onAnimationStart ，而是每次动画进度更新时回调这里
         * @param animator
         */
        void onUpdate(Animator animator);
    }

    private final AnimatorImpl impl;

    /**
     * Package-private, so only code in this package, such as AnimatorFactory, decides which
     * backend an Animator gets.
     */
    Animator(AnimatorImpl impl) {
        this.impl = impl;
    }

    /**
     * Backend contract, implemented here by ValueAnimatorImpl and HandlerAnimatorImpl. Its
     * callbacks take no arguments; the facade supplies itself as the argument when it adapts them.
     */
    abstract static class AnimatorImpl {

        interface Listener {

            void onStart();

            void onEnd();

            void onCancel();
        }

        interface UpdateListener {

            void onUpdate();
        }

        abstract void start();

        abstract boolean isRunning();

        abstract void setInterpolator(Interpolator interpolator);

        abstract void setListener(Listener listener);

        abstract void setUpdateListener(UpdateListener listener);

        abstract void setIntValues(int start, int end);

        abstract int getIntValue();

        abstract void setFloatValues(float start, float end);

        abstract float getFloatValue();

        abstract void setDuration(long durationMillis);

        abstract void cancel();

        abstract float getFraction();

        abstract long getDuration();
    }

    public void start() {
        impl.start();
    }

    public boolean isRunning() {
        return impl.isRunning();
    }

    public void setInterpolator(Interpolator interpolator) {
        impl.setInterpolator(interpolator);
    }

    /**
     * Null reaches the backend as null. Otherwise each call builds a new wrapper, and both
     * backends shown add it beside earlier ones rather than replacing them.
     */
    public void setStartListener(final StartListener listener) {
        if (listener != null) {
            impl.setUpdateListener(new AnimatorImpl.UpdateListener() {
                @Override
                public void onUpdate() {
                    listener.onUpdate(Animator.this);
                }
            });
        } else {
            impl.setUpdateListener(null);
        }
    }

    /**
     * Adapts the three lifecycle callbacks the same way. Because a fresh wrapper is added on every
     * call, the same listener set twice is notified twice.
     */
    public void setListener(final Listener listener) {
        if (listener != null) {
            impl.setListener(new AnimatorImpl.Listener() {
                @Override
                public void onStart() {
                    listener.onAnimationStart(Animator.this);
                }

                @Override
                public void onEnd() {
                    listener.onAnimationEnd(Animator.this);
                }

                @Override
                public void onCancel() {
                    listener.onAnimationCancel(Animator.this);
                }
            });
        } else {
            impl.setListener(null);
        }
    }

    public void setIntValues(int start, int end) {
        impl.setIntValues(start, end);
    }

    public int getIntValue() {
        return impl.getIntValue();
    }

    public void setFloatValues(float start, float end) {
        impl.setFloatValues(start, end);
    }

    public float getFloatValue() {
        return impl.getFloatValue();
    }

    public void setDuration(long durationMillis) {
        impl.setDuration(durationMillis);
    }

    public void cancel() {
        impl.cancel();
    }

    /**
     * With the Handler backend this is the interpolated value, so an overshooting interpolator can
     * push it outside 0..1.
     */
    public float getFraction() {
        return impl.getFraction();
    }

    public long getDuration() {
        return impl.getDuration();
    }
}
