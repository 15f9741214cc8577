/*
 * Turns API observer callbacks into ApiResult values posted to LiveData: FALSE uses code 2 like
 * errors, any other value uses code 1, and a non-null extra replaces the value as payload.
 */
package unnamed;

import unnamed.ApiResult;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.network.api2.exception.ApiFailException;

public class ResultSubscriber<T> extends ApiObserver2<T> {
    private final MutableLiveData<ApiResult> callback;
    private final Object extra;

    public ResultSubscriber(MutableLiveData<ApiResult> callback) {
        this(callback, null);
    }

    public ResultSubscriber(MutableLiveData<ApiResult> callback, Object extra) {
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public void onNext(T t) {
        super.onNext(t);
        // Only Boolean.FALSE takes this branch; TRUE, null and non-Boolean values fall through to
        // code 1.
        if (t instanceof Boolean && Boolean.FALSE.equals(t)) {
            MutableLiveData<ApiResult> liveData = this.callback;
            Object payload = this.extra;
            if (payload == null) {
                payload = t;
            }
            // postValue works from any thread, but posts made in quick succession may be merged so
            // only the last one is delivered.
            liveData.postValue(new ApiResult(2, null, payload));
            return;
        }
        MutableLiveData<ApiResult> liveData = this.callback;
        Object payload = this.extra;
        if (payload == null) {
            payload = t;
        }
        liveData.postValue(new ApiResult(1, null, payload));
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        String message = null;
        if (throwable instanceof ApiFailException) {
            // Only ApiFailException supplies a message; other errors post a null message with the
            // throwable as payload.
            message = ((ApiFailException) throwable).getMsg();
        }
        this.callback.postValue(new ApiResult(2, message, throwable));
    }
}
