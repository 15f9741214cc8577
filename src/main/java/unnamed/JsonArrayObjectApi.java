/*
 * Decodes a JSON array response into a list of objects, passing each element to decodeObject as a
 * JSONObject.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.JsonException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonArrayObjectApi<Form extends ParamsProvider, Result>
    extends SimpleApi<Form, List<Result>> {
  protected JsonArrayObjectApi(String urlPath, ParamsProvider form) {
    super(urlPath, (Form) form);
  }

  @Override
  public List<Result> decodeResponse(String response) throws DecodeResponseException {
    return decodeList(response);
  }

  /**
   * Unlike JsonArrayApi there is no empty-response shortcut; the whole string goes to
   * JsonUtils.parseArray. An element that is neither "null" nor an object makes getJSONObject
   * throw, which surfaces as JsonException. A null entry keeps its index in the list.
   */
  protected final List<Result> decodeList(String response) throws DecodeResponseException {
    JSONArray jsonArray = JsonUtils.parseArray(response);
    List<Result> ret = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); ++i) {
      try {
        if ("null".equals(jsonArray.getString(i))) {  // JSON 中的 null 元素保留为 null
          ret.add(null);
          continue;
        }
        ret.add(decodeObject(jsonArray.getJSONObject(i)));
      } catch (JSONException e) {
        throw new JsonException(e);
      }
    }
    return ret;
  }

  protected abstract Result decodeObject(JSONObject jsonObject)
      throws DecodeResponseException;
}
