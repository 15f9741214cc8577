/*
 * Keeps one shared GlobalVersion fetched from the shenlun API and reuses it for five seconds
 * before fetching again. getGlobalVersion waits on the request with blockingSingle, so the calling
 * thread stalls until the network answers. A local login broadcast clears runningStatus. The
 * receiver is registered when the instance is constructed, which needs AppRuntime to already hold
 * the application.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.data.GlobalVersion;
import com.vallenix.android.gwy.mkds.data.RunningStatus;

/**
 * Fetches the global data version, cached for five seconds.
 */
public class GlobalVersionManager {

    private static GlobalVersionManager instance;

    private GlobalVersion globalVersion;
    private RunningStatus runningStatus;
    private long lastFetchTime;

    public static GlobalVersionManager getInstance() {
        if (instance == null) {
            synchronized (GlobalVersionManager.class) {
                if (instance == null) {
                    instance = new GlobalVersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each constructed instance registers its own login receiver, so building extra instances
     * beyond getInstance adds more receivers.
     */
    public GlobalVersionManager() {
        registerLoginReceiver(AppRuntime.getInstance().getApplication());
    }

    private void registerLoginReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.account.login");
        LocalBroadcast.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only runningStatus is reset here; the cached global version and its fetch time
                // survive a login.
                runningStatus = null;
            }
        }, filter);
    }

    public synchronized GlobalVersion getGlobalVersion() {
        // Example: with a fetch at t=1000 ms, a call at t=5999 reuses the cached value, while one
        // at t=6000 fetches again.
        if (globalVersion != null && System.currentTimeMillis() - lastFetchTime < 5000) {
            return globalVersion;
        }
        // blockingSingle rethrows a request failure to the caller; globalVersion and lastFetchTime
        // then keep their previous values.
        globalVersion = ApiServiceFactory.getInstance(0)
                .createService(Api.buildBaseUrl("shenlun"), Api.class)
                .globalDataVersion()
                .blockingSingle();
        lastFetchTime = System.currentTimeMillis();
        return globalVersion;

    }
}
