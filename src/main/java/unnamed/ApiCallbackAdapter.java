/*
 * Gives every ApiCallback method an empty body, and gives onHttpError a false return. A subclass
 * then overrides only what it needs, but it must still implement onError(int, String).
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

public abstract class ApiCallbackAdapter<Result> implements ApiCallback<Result> {
    @Override
    public void onStart() {
    }

    public abstract void onError(int errorCode, String message);

    @Override
    public void onError(ApiException reason) {
    }

    @Override
    public boolean onHttpError(HttpStatusException exception) {
        return false;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onPartialResult(Result result) {
    }
}
