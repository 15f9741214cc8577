/*
 * Tracks how long a video is actually played and sends one watch report for the session. After
 * start(), the helper reschedules itself on its Handler once per second. Each tick reads the
 * current playback speed, and only positive speeds add one second of watch time and a
 * speed-weighted amount of progress. Ticks stop when stopWithReason() runs, either directly or
 * through the lifecycle's ON_DESTROY. reportWatch() converts the totals to seconds, falls back to
 * elapsed wall time when a total is empty, and sends the report through KeApi on the IO scheduler,
 * at most once per instance.
 */
package com.vallenix.android.module.video.refact.util;

import android.os.Handler;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;

import com.vallenix.android.module.video.refact.KeApi;

import java.util.concurrent.TimeUnit;

import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.RemoteLogger;
import unnamed.ValueSupplier;

public class ProgressHelper implements Runnable, LifecycleObserver {

    /**
     * A Handler built with no arguments uses the Looper of the constructing thread, so the helper
     * must be created on a thread that has one; every tick of run() executes there.
     */
    private final Handler handler = new Handler();
    private final ValueSupplier<Float> speedSupplier;
    private long watchTimeMillis;
    /**
     * Grows by speed × 1000 per counted tick, so ten ticks at speed 1.5 give 15000, which
     * reportWatch reports as 15.
     */
    private float progressSum;
    /**
     * Both positions are whole seconds, and both stay -1 until setPositions is called.
     */
    private int startPosition = -1;
    private int endPosition = -1;
    private final long sessionId;
    private boolean reported = false;
    private boolean notStarted = true;
    private long startRealtime;

    public ProgressHelper(LifecycleOwner lifecycleOwner, ValueSupplier<Float> speedSupplier, long sessionId) {
        this.sessionId = sessionId;
        this.speedSupplier = speedSupplier;
        // Registering here lets ON_DESTROY reach stop(), so the tick loop cannot outlive its
        // owner.
        lifecycleOwner.getLifecycle().addObserver(this);
        startRealtime = SystemClock.elapsedRealtime();
    }

    public void start() {
        // Pending ticks are removed first so that calling start() twice does not leave two loops
        // posting every second.
        stopWithReason("start");
        handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
        notStarted = false;
        RemoteLogger.getInstance().log("watch_progress", null, sessionId + " start");
        // The wall-clock origin is reset here, so reportWatch's fallback counts from the last
        // start() rather than from construction.
        startRealtime = SystemClock.elapsedRealtime();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void stop() {
        stopWithReason("ON_DESTROY");
    }

    public void stopWithReason(String reason) {
        handler.removeCallbacks(this);
        RemoteLogger.getInstance().log("watch_progress", null, sessionId + " stop " + reason);
    }

    @Override
    public void run() {
        Float speed = speedSupplier.get();
        // A null, zero or negative speed (for example, while paused) adds nothing to either total;
        // only the value is logged.
        if (speed != null && speed > 0f) {
            watchTimeMillis += TimeUnit.SECONDS.toMillis(1);
            progressSum += speed * TimeUnit.SECONDS.toMillis(1);
        } else {
            RemoteLogger.getInstance().log("watch_progress", null, sessionId + " speed " + speed);
        }
        // The tick is reposted whatever the speed, so the loop runs until callbacks are removed.
        handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
    }

    private long getWatchTimeMillis() {
        return watchTimeMillis;
    }

    private long getProgressSum() {
        return (long) progressSum;
    }

    public void setPositions(int start, int end) {
        // Integer division truncates milliseconds to seconds, so 65999 becomes 65.
        this.startPosition = start / 1000;
        this.endPosition = end / 1000;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void reportWatch(String type, long episodeId, long lessonId, int lessonType, boolean isLive,
                            boolean isSeekable, long lastPosition, long videoDuration) {
        // The first call wins; later calls return before anything is computed or sent.
        if (reported) {
            return;
        }
        if (notStarted) {
            RemoteLogger.getInstance().log("watch_progress", null, episodeId + " never start, it is live = " + isLive);
        }

        long watchDuration = getWatchTimeMillis() / 1000;
        long progressSum = getProgressSum() / 1000;
        // Example: with no counted ticks and 40 s since startRealtime, both watchDuration and
        // progressSum below become 40.
        long wallCost = TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - startRealtime);
        // 没有计时数据时，用开始以来经过的时间代替
        if (watchDuration <= 0) {
            watchDuration = startRealtime <= 0 ? 0 : wallCost;
        }
        if (progressSum <= 0) {
            progressSum = startRealtime <= 0 ? 0 : wallCost;
        }
        KeApi.create()
                .watchReport(type, episodeId, lessonId, lessonType, isLive, isSeekable, videoDuration, lastPosition, watchDuration, progressSum)
                .subscribeOn(IoScheduler.io())
                .observeOn(IoScheduler.io())
                .subscribe(rsp -> {
                });
        // The flag is set right after subscribing, not when the request finishes, so a failed
        // request is never re-sent by a later call.
        reported = true;
    }
}
