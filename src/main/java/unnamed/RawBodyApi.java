/*
 * Sends one given string as a raw POST body. The parent gets an empty form, and its form-encoded
 * body is then replaced with the string, typed RAW_BODY_MEDIA_TYPE.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 以原始字符串作为请求体发送 POST 请求
 *
 */
public abstract class RawBodyApi<RESULT> extends FormApi<ParamForm.EmptyParamForm, RESULT> {
  private String body;

  public RawBodyApi(String urlPath, String body) {
    this(urlPath, body, null);
  }

  public RawBodyApi(String urlPath, String body, ApiCallback<RESULT> callback) {
    super(urlPath, ParamForm.EMPTY_FORM_INSTANCE, callback);
    this.body = body;
  }

  @Override
  public Request.Builder createRequestBuilder() {
    // This second post call overrides the empty form body that FormApi's builder set.
    return super.createRequestBuilder().post(RequestBody.create(RAW_BODY_MEDIA_TYPE, body));
  }
}
