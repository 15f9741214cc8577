package unnamed;

import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;

import io.reactivex.Observable;

/**
 * Subscribes to an API call and hands a successful response's data to the consumer; a failed or
 * empty response is dropped.
 */
public class ApiSubscriber {

    public static <T> void subscribe(Observable<BaseRsp<T>> observable, ValueConsumer<T> consumer) {
        observable.subscribe(new RspObserver<T>() {
            @Override
            public void onRspSuccess(T data) {
                consumer.accept(data);
            }
        });
    }
}
