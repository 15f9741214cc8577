/*
 * Holds an Android Context and notifies registered ContextListeners when it is set; a listener
 * added while a Context is present is called at once with it.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextHolder {
    /**
     * volatile so that a Context set on one thread is seen by getContext on others.
     */
    private volatile Context context;
    /**
     * Copy-on-write lets setContext iterate while listeners are added or removed, and the set
     * ignores a listener added twice.
     */
    private final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();

    public Context getContext() {
        return context;
    }

    public void addListener(ContextListener listener) {
        if (context != null) {
            listener.onContextAvailable(context);
        }
        listeners.add(listener);
    }

    public void removeListener(ContextListener listener) {
        listeners.remove(listener);
    }

    /**
     * Every listener is called, even when the Context passed is null. clearContext notifies no
     * one.
     */
    public void setContext(Context context) {
        this.context = context;
        for (ContextListener listener : listeners) {
            listener.onContextAvailable(context);
        }
    }

    public void clearContext() {
        this.context = null;
    }
}
