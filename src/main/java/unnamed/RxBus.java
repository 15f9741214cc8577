/*
 * Process-wide event bus over a serialized PublishProcessor: post pushes an object to the current
 * subscribers, and toFlowable gives a stream of one type.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

public class RxBus {

    private static volatile RxBus instance = null;

    private FlowableProcessor<Object> bus;

    private RxBus() {
        bus = PublishProcessor.create().toSerialized();
    }

    public static RxBus getInstance() {
        // Double-checked locking, where volatile makes the constructed instance visible to other
        // threads.
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object object) {
        // An event posted when there is no subscriber is dropped, not kept for later.
        if (hasSubscribers()) {
            bus.onNext(object);
        }
    }

    public <T> Flowable<T> toFlowable(Class<T> tClass) {
        return bus.ofType(tClass).onBackpressureBuffer();
    }

    private boolean hasSubscribers() {
        return bus.hasSubscribers();
    }
}
