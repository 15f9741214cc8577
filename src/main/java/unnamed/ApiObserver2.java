package unnamed;

import com.vallenix.android.retrofit.observer.ApiObserver;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * An observer for API calls whose callbacks all have a default, so callers override only the
 * ones they need. Errors are logged, and an HTTP error status goes to the app's HttpConfig.
 */
public class ApiObserver2<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    /** Each item, for callers that take it under this name. */
    public void onResult(T t) {
    }

    @Override
    public void onError(Throwable e) {
        if (e == null) {
            return;
        }
        e.printStackTrace();
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ApiObserver.handleHttpError(httpException.response().raw().request().url().toString(), httpException.code());
        }
    }

    @Override
    public void onComplete() {
    }
}
