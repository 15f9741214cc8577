/*
 * Collects per-action listeners and registers one receiver for all of them with a LocalBroadcast.
 * The filter is built from the actions present when register runs, so listeners must be added
 * before registering. unregister removes the receiver and clears every listener, so a later
 * register needs them added again. The registered flag makes repeated register or unregister calls
 * no-ops.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.concurrent.ConcurrentHashMap;

public class BroadcastRegistry {
    private IntentFilter filter;
    private BroadcastReceiver receiver;
    /**
     * minLevel and maxLevel are fixed at 1 and 3 and are only exposed through the getters.
     */
    private int minLevel = 1;
    private int maxLevel = 3;
    private volatile boolean registered = false;

    /**
     * Keyed by action, so adding a second listener for the same action replaces the first.
     */
    private ConcurrentHashMap<String, ReceiverEntry> receivers = new ConcurrentHashMap<>();

    public void register(LocalBroadcast manager) {
        if (registered) {
            return;
        }
        registered = true;
        filter = new IntentFilter();
        for (ReceiverEntry entry : receivers.values()) {
            filter.addAction(entry.action);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Checks every entry, so an entry added after register is still dispatched when
                // its action matches one already in the filter.
                for (ReceiverEntry entry : receivers.values()) {
                    if (entry.matches(intent)) {
                        entry.dispatch(intent);
                    }
                }
            }
        };
        manager.registerReceiver(receiver, filter);
    }

    public void unregister(LocalBroadcast manager) {
        if (!registered) {
            return;
        }
        registered = false;
        manager.unregisterReceiver(receiver);
        receivers.clear();
        receiver = null;
        filter = null;
    }

    public BroadcastRegistry addReceiver(String action, BroadcastListener listener) {
        receivers.put(action, new ReceiverEntry(action, listener));
        return this;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean hasNoReceivers() {
        return receivers.isEmpty();
    }

    static class ReceiverEntry {
        private String action;
        private BroadcastListener listener;

        public ReceiverEntry(String action, BroadcastListener listener) {
            this.action = action;
            this.listener = listener;
        }

        public void dispatch(Intent intent) {
            listener.onBroadcast(intent);
        }

        public boolean matches(Intent intent) {
            return matchesAction(intent.getAction());
        }

        private boolean matchesAction(String intentAction) {
            // Fragment listeners are skipped while not showing: a DialogFragment with no dialog,
            // or a Fragment with no view, receives nothing.
            if (listener instanceof DialogFragment) {
                if (((DialogFragment) listener).getDialog() == null) {
                    return false;
                }
            } else if (listener instanceof Fragment) {
                View view = ((Fragment) listener).getView();
                if (view == null) {
                    return false;
                }
            }
            return intentAction.equals(action);
        }
    }

    public interface BroadcastListener {
        void onBroadcast(Intent intent);
    }
}
