/*
 * Caches the exam running status and the global data version for the whole process. Each is
 * fetched again with a blocking network call once the cached copy is 5000 ms old. Both getters are
 * synchronized on the instance, so callers on that instance wait in turn and only one fetch runs
 * at a time. A login broadcast clears the running status, so the next read fetches it fresh.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.data.GlobalVersion;
import com.vallenix.android.gwy.mkds.data.RunningStatus;

public class RunningStatusCache {

    /**
     * volatile because the login receiver clears it on the main thread without taking the lock.
     */
    private volatile RunningStatus runningStatus;
    private long runningStatusTime;
    private GlobalVersion globalVersion;
    private long globalVersionTime;

    private static RunningStatusCache instance;

    /**
     * Lazy creation with a double check under the class lock; the constructor registers the login
     * receiver once per instance created.
     */
    public static RunningStatusCache getInstance() {
        if (instance == null) {
            synchronized (RunningStatusCache.class) {
                if (instance == null) {
                    instance = new RunningStatusCache();
                }
            }
        }
        return instance;
    }

    public RunningStatusCache() {
        registerLoginReceiver(AppRuntime.getInstance().getApplication());
    }

    private void registerLoginReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.account.login");
        LocalBroadcast.getInstance(context).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        runningStatus = null;
                    }
                }, filter);
    }

    /**
     * Example: a fetch at 0 ms, a read at 3000 ms gets the cached value, and a read at 6000 ms
     * fetches again. keCourse is the status key, while the API is always created for "shenlun".
     */
    public synchronized RunningStatus getRunningStatus(String keCourse) {
        RunningStatus cached = runningStatus;
        if (cached != null) {
            long spendTime = System.currentTimeMillis() - runningStatusTime;
            if (spendTime < 5000) {
                return cached;
            }
        }
        // Blocks the calling thread while holding the lock; call it only off the main thread, as
        // JamPaperLoader does through its IO chain.
        cached = Api.create("shenlun").mkdsStatusInfo(keCourse).blockingSingle();
        runningStatus = cached;
        runningStatusTime = System.currentTimeMillis();
        return cached;
    }

    /**
     * Here keCourse selects the API instance instead of keying the request. This value is not
     * cleared on login.
     */
    public synchronized GlobalVersion getGlobalVersion(String keCourse) {
        if (globalVersion != null) {
            long spendTime = System.currentTimeMillis() - globalVersionTime;
            if (spendTime < 5000) {
                return globalVersion;
            }
        }
        globalVersion = Api.create(keCourse).globalDataVersion().blockingSingle();
        globalVersionTime = System.currentTimeMillis();
        return globalVersion;
    }
}
