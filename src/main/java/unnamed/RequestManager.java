package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

public class RequestManager {
    private ConcurrentLinkedQueue<Cancelable<?>> requests = new ConcurrentLinkedQueue<>();

    public void addRequest(Cancelable<?> api) {
        if (!requests.contains(api)) {
            requests.add(api);
        }
    }

    public void removeRequest(Cancelable<?> api) {
        requests.remove(api);
    }

    public synchronized void cancelAll() {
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
