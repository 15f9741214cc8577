/*
 * A thin AbstractApi base that passes its constructor arguments through and adds no behaviour. The
 * two-argument form passes no callback.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;

public abstract class SimpleApi<Form extends ParamsProvider, Result> extends AbstractApi<Form, Result> {
  protected SimpleApi(String urlPath, Form form) {
    super(urlPath, form);
  }

  protected SimpleApi(String urlPath, Form form, ApiCallback<Result> callback) {
    super(urlPath, form, callback);
  }
}
