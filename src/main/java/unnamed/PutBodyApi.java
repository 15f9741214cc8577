/*
 * Turns the parent's request into a PUT with an empty body of PUT_MEDIA_TYPE. The URL and headers
 * are left as the parent built them.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 发送PUT请求
 *
 */
public abstract class PutBodyApi<FORM extends ParamsProvider, RESULT> extends AbstractApi<FORM, RESULT> {
  protected PutBodyApi(String urlPath, FORM form) {
    super(urlPath, form);
  }

  @Override
  public Request.Builder createRequestBuilder() {
    // put replaces the method and body the parent's builder set.
    return super.createRequestBuilder().put(RequestBody.create(PUT_MEDIA_TYPE, ""));
  }
}
