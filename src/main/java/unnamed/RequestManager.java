/*
 * Tracks in-flight Cancelable requests so they can be cancelled by class or all at once; the queue
 * is concurrent, and the two cancel methods are synchronized.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RequestManager {
    private ConcurrentLinkedQueue<Cancelable<?>> requests = new ConcurrentLinkedQueue<>();

    public void addRequest(Cancelable<?> api) {
        // A request already present, by equals, is not added again.
        if (!requests.contains(api)) {
            requests.add(api);
        }
    }

    public void removeRequest(Cancelable<?> api) {
        requests.remove(api);
    }

    /** Cancels the running requests of that class and gives them back. */
    public synchronized <T extends Cancelable<?>> List<T> cancel(Class<T> type) {
        List<T> cancelled = new ArrayList<>();
        // The queue's iterator tolerates the removals made during this loop.
        for (Cancelable<?> request : requests) {
            if (type.isInstance(request)) {
                request.cancel();
                requests.remove(request);
                // For example, cancel(Foo.class) with two Foo requests and one Bar tracked cancels
                // and returns both Foo requests and leaves Bar tracked.
                cancelled.add(type.cast(request));
            }
        }
        return cancelled;
    }

    public synchronized void cancelAll() {
        // An exception from one cancel ends the loop and is printed, and clear is then skipped, so
        // the remaining requests stay tracked and uncancelled.
        try {
            for (Cancelable<?> request : requests) {
                request.cancel();
            }
            requests.clear();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
