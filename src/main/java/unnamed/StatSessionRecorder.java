/*
 * Measures time spent on the resumed activity and queues it as study stats to post. startSession
 * records any still-living previous session and opens a new one; endSession records and flushes
 * only when the pausing activity owns the current session. Each record enqueues a TOTAL stat and,
 * when the session has a type, a typed stat with its ids. A periodic timer records the live
 * session and drains the queue, and each record resets the session start so no time is counted
 * twice.
 */
package unnamed;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Pair;

import com.vallenix.android.business.kaoyan.common.studystat.StatApis;
import com.vallenix.android.business.kaoyan.common.studystat.data.StatData;
import com.vallenix.android.business.kaoyan.common.studystat.data.StatType;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;

class StatSessionRecorder {
    /**
     * Guarded by this object's monitor: every method that reads or replaces it is synchronized.
     */
    private ActivitySession currentSession;
    private final ValueSupplier<String> userIdProvider;
    /**
     * Appends happen without the monitor, while removals go through the synchronized dequeue; the
     * copy-on-write list keeps the unlocked adds from corrupting it.
     */
    private final CopyOnWriteArrayList<Pair<StatType, StatData>> pendingStats;

    StatSessionRecorder(ValueSupplier<String> userIdProvider) {
        this.userIdProvider = userIdProvider;
        pendingStats = new CopyOnWriteArrayList<>();
    }

    /**
     * When a resume arrives while the old activity still exists, the incoming ids are merged into
     * the old session before its time is recorded. A destroyed or garbage-collected previous
     * activity is replaced without any record.
     */
    synchronized void startSession(StatType type, Activity activity, List<Integer> statIds) {
        if (currentSession != null && currentSession.getActivity() != null
                && !currentSession.getActivity().isDestroyed()) {
            recordElapsed(currentSession.mergeIds(statIds));
        }
        currentSession = new ActivitySession(type, activity, statIds);
    }

    synchronized void endSession(StatType type, Activity activity, List<Integer> statIds) {
        // Matched by identity, so a pause from an activity other than the current one leaves the
        // session open.
        if (currentSession != null && currentSession.getActivity() == activity) {
            recordElapsed(currentSession.mergeIds(statIds));
            // Uses the provider given to the constructor, while periodic flushes use the one
            // passed to startPeriodicFlush.
            flushPending(userIdProvider);
            currentSession = null;
        }
    }

    void startPeriodicFlush(ValueSupplier<String> userIdProvider, int period) {
        // Observable.interval first fires after one full period and keeps ticking on RxJava's
        // computation scheduler.
        Observable.interval(period, TimeUnit.SECONDS).subscribe(tick -> flushTick(userIdProvider, tick));
    }

    private synchronized void flushTick(ValueSupplier<String> currentUserIdProvider, Long ignored) throws Exception {
        // isAlive also excludes an activity that is finishing, so its time is left for endSession
        // to record.
        if (currentSession != null && currentSession.isAlive()) {
            recordElapsed(currentSession);
        }
        flushPending(currentUserIdProvider);
    }

    private void recordElapsed(ActivitySession section) {
        if (section == null) return;
        long now = SystemClock.elapsedRealtime();
        // The elapsed milliseconds are cast to int and then divided; for example, 95,400 ms gives
        // 95 s. The 400 ms remainder is lost because startTime moves to now.
        int spent = (int) (now - section.getStartTime()) / 1000;
        section.setStartTime(now);
        // A TOTAL record is added on every call; the typed record follows only when the session
        // has a type.
        enqueue(StatType.TOTAL, new StatData(0, spent, null));
        if (section.getType() != null) {
            enqueue(section.getType(), new StatData(1, spent, section.getIds()));
        }
    }

    private void flushPending(ValueSupplier<String> currentUserIdProvider) {
        Pair<StatType, StatData> pair = dequeue();
        while (pair != null) {
            postStat(currentUserIdProvider, pair.first, pair.second);
            pair = dequeue();
        }
    }

    private void enqueue(StatType type, StatData stat) {
        enqueuePair(new Pair<>(type, stat));
    }

    private void enqueuePair(Pair<StatType, StatData> stat) {
        pendingStats.add(stat);
    }

    private synchronized Pair<StatType, StatData> dequeue() {
        if (pendingStats.size() > 0) {
            return pendingStats.remove(0);
        }
        return null;
    }

    private void postStat(ValueSupplier<String> userIdProvider, StatType type, StatData data) {

        // 1000 * 60 * 30 ms is 30 minutes since SessionTracker's last activity. Past that, the
        // pair is dropped and not re-queued, since dequeue has already removed it.
        if (System.currentTimeMillis() - SessionTracker.getInstance()
                .getLastActiveTime() > 1000 * 60 * 30) {
            // 如果30分钟未活跃，不进行埋点
            return;
        }

        // Fire-and-forget: the returned result is not observed, and the first argument is whatever
        // the provider returns.
        StatApis.create(userIdProvider.get()).postStatData(type.getType(), data).subscribe();
    }

    /**
     * Holds the activity weakly so an open session does not keep a destroyed activity in memory.
     */
    static class ActivitySession {
        StatType type;
        WeakReference<Activity> activityRef;
        List<Integer> ids;
        long startTime;

        public ActivitySession(StatType type,
                               Activity activity,
                               List<Integer> ids) {
            this.type = type;
            activityRef = new WeakReference<>(activity);
            this.ids = ids;
            startTime = SystemClock.elapsedRealtime();
        }

        public StatType getType() {
            return type;
        }

        public List<Integer> getIds() {
            return ids;
        }

        /**
         * Adds the new ids into the existing list in place, so that list must be mutable. Merging
         * the same instance is skipped to avoid doubling, and null new ids change nothing; for
         * example, [1, 2] merged with [3] becomes [1, 2, 3].
         */
        public ActivitySession mergeIds(List<Integer> newIds) {
            if (ids == null) {
                ids = newIds;
            } else if (newIds != null && newIds != ids) {
                ids.addAll(newIds);
            }
            return this;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public Activity getActivity() {
            // Null once the activity has been garbage-collected.
            return activityRef == null ? null : activityRef.get();
        }

        public boolean isAlive() {
            return getActivity() != null && !getActivity().isFinishing()
                    && !getActivity().isDestroyed();
        }
    }
}
