/*
 * Decodes a JSON array response into a list, one element at a time through decodeItem.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.JsonException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JsonArrayApi<Form extends ParamsProvider, Result> extends SimpleApi<Form, List<Result>> {
  protected JsonArrayApi(String urlPath, ParamsProvider form) {
    this(urlPath, (Form) form, null);
  }

  protected JsonArrayApi(String urlPath, ParamsProvider form, ApiCallback callback) {
    super(urlPath, (Form) form, callback);
  }

  @Override
  public List<Result> decodeResponse(String response) throws DecodeResponseException {
    return decodeList(response);
  }

  /**
   * An empty response gives an empty list without parsing. Index i of the array becomes index i of
   * the list. An element whose string form is "null" becomes a null entry. This includes a JSON
   * null and a JSON string "null". Any JSONException is rethrown wrapped in JsonException. For
   * example, [{"a":1},null] yields [decodeItem({"a":1}), null].
   */
  protected final List<Result> decodeList(String response) throws DecodeResponseException {
    if (StringUtils.isEmpty(response)) {
      return new ArrayList<>();
    }
    JSONArray jsonArray = JsonUtils.parseArray(response);

    List<Result> ret = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); ++i) {
      try {
        if ("null".equals(jsonArray.getString(i))) {  // JSON 中的 null 元素保留为 null
          ret.add(null);
          continue;
        }

        ret.add(decodeItem(jsonArray.get(i)));
      } catch (JSONException e) {
        throw new JsonException(e);
      }
    }
    return ret;
  }

  /**
   * Gets the raw element from JSONArray.get, which may be an object, array, string or number.
   */
  protected abstract Result decodeItem(Object item) throws DecodeResponseException;
}
