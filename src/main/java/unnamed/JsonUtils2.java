/*
 * Turns org.json parse errors into DecodeResponseException carrying the input text, and forwards
 * Gson conversion to JsonUtils.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * put the methods with JSON Exception throwing together to utils
 */

public class JsonUtils2 {
    /**
     * A JSONException becomes a DecodeResponseException whose message is "content:" followed by
     * the full input.
     */
    public static JSONObject parseObject(String content) throws DecodeResponseException {
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new DecodeResponseException("content:" + content, e);
        }
        return jObj;
    }

    /**
     * Reads only the first JSON value and rejects anything that is not an array, such as "{}" or
     * "1"; text after the array is not checked.
     */
    public static JSONArray parseArray(String content) throws DecodeResponseException {
        try {
            JSONTokener jsonTokener = new JSONTokener(content);
            Object nextValue = jsonTokener.nextValue();
            if (nextValue != null && nextValue instanceof JSONArray) {
                return (JSONArray) nextValue;
            } else {
                throw new DecodeResponseException("parse json array failed:" + content);
            }
        } catch (JSONException e) {
            throw new DecodeResponseException("content:" + content, e);
        }
    }

    /** The object as JSON text, written by {@link JsonUtils#toJson(Object)}. */
    public static String toJson(Object data) {
        return JsonUtils.toJson(data);
    }

    /**
     * Both fromJson overloads use JsonUtils.getGson(), not the JsonUtils3 instance that
     * GsonProvider returns.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return JsonUtils.getGson().fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return JsonUtils.getGson().fromJson(json, typeOfT);
    }
}
