/*
 * Runs a single shared countdown that ticks once per second and follows a lifecycle.
 * startCountdown registers the manager as an observer and builds a timer without starting it. Each
 * ON_RESUME cancels that timer and starts a new one from remainingMillis. ON_PAUSE cancels it only
 * when stopOnPause is set. ON_DESTROY cancels it and drops the singleton. Time left is tracked by
 * subtracting 1000 per tick, not by reading the tick argument, so a restarted timer carries on
 * from where the previous one stopped.
 */
package com.vallenix.android.essay.feature.timer;

import androidx.lifecycle.Lifecycle;

import unnamed.TickTimer;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class TimerManager implements LifecycleObserver {

    private static TimerManager instance;
    private TickTimer timer;
    private long remainingMillis;
    private boolean stopOnPause; // pause 时是否停止计时
    private TimerListener listener;

    public static TimerManager getInstance() {
        if (instance == null) {
            synchronized (TimerManager.class) {
                if (instance == null) {
                    instance = new TimerManager();
                }
            }
        }
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void start() {
        if (timer != null) {
            timer.cancel();
            // A fresh timer is built from the tracked remainder. For example, a 60000 ms countdown
            // that ticked 5 times before pausing resumes at 55000.
            timer = newTimer(remainingMillis, listener);
            timer.start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        // When stopOnPause is false the timer keeps ticking in the background; the next resume
        // still replaces it with a new one built from remainingMillis.
        if (stopOnPause && timer != null) {
            timer.cancel();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (timer != null) {
            timer.cancel();
        }
        // The next getInstance call creates a new manager with no timer, listener or remainder.
        instance = null;
    }

    /**
     * A null lifecycle is silently ignored. The timer is set up here, and it runs from
     * start() with the time still remaining.
     */
    public void startCountdown(Lifecycle lifecycle, long millis, boolean stopOnPause, TimerListener listener) {
        if (lifecycle == null) {
            return;
        }
        // The manager is added as an observer on every call, so start, pause and destroy follow
        // this lifecycle's events.
        lifecycle.addObserver(this);
        this.stopOnPause = stopOnPause;
        this.remainingMillis = millis;
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.listener = listener;
        // The timer is only built here; it starts running on the next ON_RESUME dispatched to
        // start().
        this.timer = newTimer(millis, listener);
    }

    private TickTimer newTimer(long millis, TimerListener listener) {
        return new TickTimer(millis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick removes a full second, clamped at zero so a remainder such as 500 ms
                // never goes negative.
                remainingMillis -= 1000;
                if (remainingMillis < 0) {
                    remainingMillis = 0;
                }
                if (listener != null) {
                    listener.onTick(remainingMillis);
                }
            }

            @Override
            public void onFinish() {
                // A finished countdown is not started again on resume.
                timer = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }

    public interface TimerListener {
        void onTick(long millisUntilFinished);
        /**
         * onFinish has an empty default, so listeners only need to implement onTick.
         */
        default void onFinish() {

        }
    }
}
