package unnamed;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * A stream of events a transfer emits (an upload's video id, a download's progress), built from
 * an emitter the way Observable.create is; it can be throttled, chained with flatMap (it is an
 * ObservableSource) or simply started.
 */
public class EventStream<T> implements ObservableSource<T> {
    private final Observable<T> source;

    private EventStream(Observable<T> source) {
        this.source = source;
    }

    public static <T> EventStream<T> create(ObservableOnSubscribe<T> onSubscribe) {
        return new EventStream<>(Observable.create(onSubscribe));
    }

    /** Keeps the first event of each window of the given length. */
    public EventStream<T> throttleFirst(long window, TimeUnit unit) {
        return new EventStream<>(source.throttleFirst(window, unit));
    }

    @Override
    public void subscribe(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    /** Starts the stream, ignoring its events and errors. */
    public Disposable subscribe() {
        return source.subscribe(t -> { }, e -> { });
    }
}
