/*
 * Callbacks one API request reports through: start, finish, cancel, partial and final results, API
 * errors, and HTTP status errors, for which the implementation returns a boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

/**
 * API请求的回调接口
 */
public interface ApiCallback<Result> {
  void onStart();

  void onError(ApiException exception);

  boolean onHttpError(HttpStatusException exception);

  void onSuccess(Result result);

  void onFinish();

  void onPartialResult(Result result);

  void onCancel();
}
