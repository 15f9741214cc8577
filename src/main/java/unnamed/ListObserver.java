/*
 * Adapts ApiObserver2 to a typed ResultCallback: each result is cast to a list and handed first to
 * the base observer and then to the callback, and errors go the same two ways.
 */
package unnamed;

import java.util.List;

public class ListObserver<T> extends ApiObserver2 {
    private final ResultCallback<T> callback;

    public ListObserver(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(Object result) {
        // The cast is unchecked because of erasure, so a wrong element type only fails later,
        // where elements are read.
        List<T> listData = (List<T>) result;
        deliverList(listData);
    }

    public void deliverList(List<T> list) {
        super.onNext(list);
        callback.onSuccess(list);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        callback.onError(e);
    }
}
