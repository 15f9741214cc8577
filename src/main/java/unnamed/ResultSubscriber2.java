/*
 * Turns observer callbacks into ApiResult values posted to a LiveData. onNext posts failure for a
 * Boolean false and success for anything else. onError posts failure with the throwable as data.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.network.api2.exception.ApiFailException;

public class ResultSubscriber2<T> extends ApiObserver2<T> {
    private final MutableLiveData<ApiResult> emitter;
    private final Object payload;

    public ResultSubscriber2(MutableLiveData<ApiResult> emitter) {
        this(emitter, null);
    }

    public ResultSubscriber2(MutableLiveData<ApiResult> emitter, Object payload) {
        this.emitter = emitter;
        this.payload = payload;
    }

    @Override
    public void onNext(T t) {
        super.onNext(t);
        if ((t instanceof Boolean) && Boolean.FALSE.equals(t)) {
            // A payload given at construction replaces the received value as data, so it stays
            // attached whether the value is true or false.
            emitter.postValue(new ApiResult(ApiResult.STATE_FAILURE.getState(), null, payload != null ? payload : t));
        } else {
            emitter.postValue(new ApiResult(ApiResult.STATE_SUCCESS.getState(), null, payload != null ? payload : t));
        }
    }

    @Override
    public void onError(Throwable ex) {
        super.onError(ex);

        String msg = null;
        if (ex instanceof ApiFailException) {
            ApiFailException failException = (ApiFailException) ex;
            // Only ApiFailException supplies a message; any other error posts a null message.
            msg = failException.getMsg();
        }

        emitter.postValue(new ApiResult(ApiResult.STATE_FAILURE.getState(), msg, ex));
    }
}
