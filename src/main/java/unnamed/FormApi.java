/*
 * Sends the API's parameters as a form-encoded POST. createRequestBuilder turns each KeyValue from
 * requestForm.listParams() into one form field, in list order. The URL comes from buildUrl(url).
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 表单数据请求封装类
 */
public abstract class FormApi<FORM extends ParamsProvider, RESULT> extends AbstractApi<ParamsProvider, RESULT> {
  protected FormApi(String urlPath, FORM form) {
    super(urlPath, form);
  }

  protected FormApi(String urlPath, FORM form, ApiCallback<RESULT> callback) {
    super(urlPath, form, callback);
  }

  @Override
  public Request.Builder createRequestBuilder() {
    FormBody.Builder formBuilder = new FormBody.Builder();
    for (KeyValue keyValue : requestForm.listParams()) {
      formBuilder.add(keyValue.getKey(), keyValue.getValue());
    }

    return new Request.Builder().url(buildUrl(url)).post(formBuilder.build());
  }
}
