/*
 * Routes the app's in-process broadcasts through one shared LocalBroadcastManager. getInstance
 * builds the wrapper lazily under a lock. The register/registerReceiver and
 * sendBroadcast/sendLocalBroadcast pairs are aliases that reach the same manager calls.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * In-process broadcasts of the app (login, logout, sync events), kept in one LocalBroadcastManager.
 */
public class LocalBroadcast {

    private static LocalBroadcast instance;

    private final LocalBroadcastManager manager;

    private LocalBroadcast(Context context) {
        // Takes the application context, so this process-long singleton never holds the activity
        // or other context the first caller passed.
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static synchronized LocalBroadcast getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcast(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /**
     * Returns whether any registered receiver's filter matched the intent.
     */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    public boolean sendLocalBroadcast(Intent intent) {
        return sendBroadcast(intent);
    }
}
