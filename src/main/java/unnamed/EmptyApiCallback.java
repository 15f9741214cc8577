/*
 * An ApiCallback that does nothing, so a subclass overrides only the events it needs.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

/**
 * 回调接口的空实现
 */
public class EmptyApiCallback<Result> implements ApiCallback<Result> {
  @Override
  public void onStart() {

  }

  @Override
  public void onError(ApiException exception) {

  }

  @Override
  public void onSuccess(Result result) {

  }

  /**
   * Returns false, which leaves the HTTP status error to the caller's own handling.
   */
  @Override
  public boolean onHttpError(HttpStatusException exception) {
    return false;
  }

  @Override
  public void onFinish() {

  }

  @Override
  public void onPartialResult(Result result) {

  }

  @Override
  public void onCancel() {

  }
}
