/*
 * Adapts an API observer to a result callback, passing list results and errors on after the parent
 * observer has handled them.
 */
package unnamed;

import java.util.List;

public class ListResultSubscriber<T> extends ApiObserver2 {
    private final ResultCallback<T> listener;

    @Override
    public void onNext(Object result) {
        // The result is cast to a List unchecked, so a value that is not a list throws here.
        dispatchResult((List) result);
    }

    public ListResultSubscriber(ResultCallback<T> listener) {
        this.listener = listener;
    }

    public void dispatchResult(List<T> result) {
        super.onNext(result);
        this.listener.onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        this.listener.onError(e);
    }
}
