/*
 * Parses the whole response as one JSONObject with JsonUtils2.parseObject and hands it to the
 * subclass's decodeObject.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

/**
 * 响应体为 JSON 对象的请求，解析为对应的对象
 */
public abstract class JsonObjectRequest<Form extends ParamsProvider, Result>
    extends SimpleApi<Form, Result> {
    protected JsonObjectRequest(String urlPath, Form form) {
        super(urlPath, form);
    }

  @Override
  public Result decodeResponse(String response) throws DecodeResponseException {
    return decodeObject(JsonUtils2.parseObject(response));
  }

  /**
   * 将返回的JSONObject对象转换为对应的对象
   */
  protected abstract Result decodeObject(JSONObject jsonObject) throws DecodeResponseException;
}
