/*
 * Runs an animation without the platform animator by posting a frame Runnable to a main-looper
 * Handler every 10 ms. start records the clock and fires an initial update and start. Each doFrame
 * derives progress from elapsed uptime, applies the interpolator and notifies update listeners;
 * once the duration has passed it ends and stops reposting. cancel removes the pending frame and
 * reports cancel then end. None of the fields are synchronized, and the frames run on the main
 * thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

class HandlerAnimatorImpl extends Animator.AnimatorImpl {

    /**
     * Shared by every instance, so frames run on the main thread whichever thread called start.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final int[] intValues = new int[2];
    private final float[] floatValues = new float[2];
    /**
     * Default of 200 ms when setDuration is never called.
     */
    private long duration = 200;
    private long startTime;
    private Interpolator interpolator;
    private boolean running;
    /**
     * Holds the interpolated progress from the latest frame, not the raw elapsed share.
     */
    private float fraction;
    /**
     * Created lazily. The setters append, so every listener registered earlier keeps being
     * notified.
     */
    private ArrayList<Listener> listeners;
    private ArrayList<UpdateListener> updateListeners;

    private final Runnable frameCallback = new Runnable() {
        @Override
        public void run() {
            doFrame();
        }
    };

    @Override
    public void start() {
        // A second start while running is ignored and does not reset the clock.
        if (running) {
            return;
        }
        // Fills in an accelerate-decelerate curve only when none was set. doFrame still checks for
        // null because setInterpolator can clear it later.
        if (interpolator == null) {
            interpolator = new AccelerateDecelerateInterpolator();
        }
        running = true;
        fraction = 0;
        startAnimation();
    }

    final void startAnimation() {
        startTime = SystemClock.uptimeMillis();
        // Update listeners see fraction 0 before onStart fires; the first real frame follows about
        // 10 ms later.
        notifyUpdateListeners();
        notifyStart();
        handler.postDelayed(frameCallback, 10);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void setListener(Listener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void setUpdateListener(UpdateListener listener) {
        if (updateListeners == null) {
            updateListeners = new ArrayList<>();
        }
        updateListeners.add(listener);
    }

    @Override
    public void setIntValues(int start, int end) {
        intValues[0] = start;
        intValues[1] = end;
    }

    @Override
    public int getIntValue() {
        return Interpolators.lerp(intValues[0], intValues[1], getFraction());
    }

    @Override
    public void setFloatValues(float start, float end) {
        floatValues[0] = start;
        floatValues[1] = end;
    }

    @Override
    public float getFloatValue() {
        return Interpolators.lerp(floatValues[0], floatValues[1], getFraction());
    }

    @Override
    public void setDuration(long durationMillis) {
        duration = durationMillis;
    }

    @Override
    public void cancel() {
        // Clearing running and removing the posted frame stop any further doFrame. Listeners get
        // cancel then end even when no run was in progress.
        running = false;
        handler.removeCallbacks(frameCallback);
        notifyCancel();
        notifyEnd();
    }

    @Override
    public float getFraction() {
        return fraction;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    final void doFrame() {
        if (running) {
            // Elapsed share of the duration, clamped to 0..1 and then eased. Example: 50 ms into
            // 200 ms gives 0.25, which the default accelerate-decelerate curve maps to about
            // 0.146.
            float fraction = MathUtils.clamp((float) (SystemClock.uptimeMillis() - startTime) / (float) duration, 0, 1);
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            this.fraction = fraction;
            notifyUpdateListeners();
            // The end is judged from a second clock read, and the end callback runs after this
            // frame's update callbacks.
            if (SystemClock.uptimeMillis() >= startTime + duration) {
                running = false;
                notifyEnd();
            }
        }
        // Checked again so that a frame that just ended, or an update listener that called cancel,
        // posts nothing more.
        if (running) {
            handler.postDelayed(frameCallback, 10);
        }
    }

    private void notifyUpdateListeners() {
        if (updateListeners != null) {
            // The count is read once, so listeners added during dispatch are first called on the
            // next notification.
            for (int i = 0, count = updateListeners.size(); i < count; i++) {
                updateListeners.get(i).onUpdate();
            }
        }
    }

    private void notifyStart() {
        if (listeners != null) {
            for (int i = 0, count = listeners.size(); i < count; i++) {
                listeners.get(i).onStart();
            }
        }
    }

    private void notifyCancel() {
        if (listeners != null) {
            for (int i = 0, count = listeners.size(); i < count; i++) {
                listeners.get(i).onCancel();
            }
        }
    }

    private void notifyEnd() {
        if (listeners != null) {
            for (int i = 0, count = listeners.size(); i < count; i++) {
                listeners.get(i).onEnd();
            }
        }
    }
}
