/*
 * Holds two lazily built Gson instances shared by the whole app: one reads JSON into objects and
 * comes from a builder that callers can extend with deserializers, the other writes JSON from a
 * separate builder whose only adapter prints whole-valued Doubles as integers. Gson-based read
 * helpers go through getGson and all write helpers go through getSerializingGson, so deserializers
 * added with registerTypeAdapter2 never change output. The wrappers differ in how they fail: some
 * rethrow as JsonException carrying the input text, some log and return null, and the rest let
 * Gson's exceptions pass through.
 */
package unnamed;

import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.JsonException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * This is the builder for the reading Gson; registerTypeAdapter2 adds to it and rebuilds, so
     * it collects every deserializer ever registered.
     */
    private static final GsonBuilder gsonBuilder = new GsonBuilder();
    // 序列化时数字类型设置
    private static final GsonBuilder serializingBuilder = new GsonBuilder()
            //整数值的 Double 按 Long 输出
            .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                @Override
                public JsonElement serialize(Double aDouble, Type type, JsonSerializationContext jsonSerializationContext) {
                    return serializeDouble(aDouble, type, jsonSerializationContext);
                }

                public JsonElement serializeDouble(Double aDouble, Type type, JsonSerializationContext jsonSerializationContext) {
                    // The value is compared with its long truncation: 3.0 equals 3 and is written
                    // as 3, while 3.5 stays 3.5, and 1e20 truncates to Long.MAX_VALUE, differs,
                    // and stays a double.
                    if ((aDouble.doubleValue() == aDouble.longValue())) {
                        return new JsonPrimitive(aDouble.longValue());
                    }
                    return new JsonPrimitive(aDouble);
                }
            })
            ;
    /**
     * getGson builds this on first use, and each registerTypeAdapter2 call replaces it.
     */
    private static Gson gson;
    /**
     * This is built once on first use from serializingBuilder and is never replaced.
     */
    private static Gson serializingGson;

    public static <T extends IJsonable> T fromJsonObject(JSONObject obj, Class<T> clazz) throws JsonException {
        // The object is turned into its string form and read again, so a failure arrives as a
        // JsonException from fromJson2.
        return fromJson2(obj.toString(), clazz);
    }

    public static <T extends IJsonable> T fromJson2(String json, Class<T> clazz) throws JsonException {
        try {
            return getGson().fromJson(json, clazz);
        } catch (Throwable e) {
            throw new JsonException("json=" + json, e);
        }
    }

    /**
     * This uses org.json rather than Gson, so registered deserializers play no part, and a
     * malformed array becomes a JsonException that holds the input.
     */
    public static JSONArray parseArray(String json) throws JsonException {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            throw new JsonException("json=" + json, e);
        }
    }

    /**
     * The output is the same as toJson; the type bound only narrows which arguments are accepted.
     */
    public static <T extends IJsonable> String toJson2(T data) {
        return getSerializingGson().toJson(data);
    }

    public static String toJson(Object data) {
        return getSerializingGson().toJson(data);
    }

    /**
     * The token's full generic type drives serialization, which matters for collections whose
     * element type is erased at runtime.
     */
    public static <T> String toJson(T data, TypeToken<T> typeToken) {
        return getSerializingGson().toJson(data, typeToken.getType());
    }

    public static <T> String toJsonArray(T[] data) {
        return getSerializingGson().toJson(data);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return getGson().fromJson(json, classOfT);
    }

    public static <T> T fromJson(JSONObject json, Class<T> classOfT) {
        return fromJson(json.toString(), classOfT);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return getGson().fromJson(json, typeToken.getType());
    }

    public static <T> T fromJsonOrNull(String json, Class<T> classOfT) {
        T t;
        try {
            t = getGson().fromJson(json, classOfT);
        } catch (Exception e) {
            ApeLog.logError(JsonUtils.class, e);
            t = null;
        }
        return t;
    }

    /**
     * 按 TypeToken 的类型把 json 解析为 Map
     */
    public static <K, V> Map<K, V> fromJsonMap(String json, TypeToken<Map<K, V>> typeToken) {
        return getGson().fromJson(json, typeToken.getType());
    }

    public static String toJsonOrNull(Object data) {
        try {
            return getSerializingGson().toJson(data);
        } catch (Exception e) {
            // This logs under the simple class name, unlike fromJsonOrNull, and then falls through
            // to return null.
            ApeLog.logError(JsonUtils.class.getSimpleName(), e);
        }
        return null;
    }

    public static Gson getGson() {
        // Once the instance exists it is returned without locking, and the locked re-check below
        // keeps two threads from both building it.
        if (gson != null) {
            return gson;
        }
        synchronized (JsonUtils.class) {
            if (gson == null) {
                gson = gsonBuilder.create();
            }
        }
        return gson;
    }

    public static <T> void registerTypeAdapter2(Class<T> type, JsonDeserializer<T> typeAdapter) {
        synchronized (JsonUtils.class) {
            gsonBuilder.registerTypeAdapter(type, typeAdapter);
            // The instance is rebuilt at once so later getGson calls see the new adapter; Gson
            // instances handed out earlier keep their old setup.
            gson = gsonBuilder.create();
        }
    }

    public static Gson getSerializingGson() {
        if (serializingGson != null) {
            return serializingGson;
        }
        synchronized (JsonUtils.class) {
            if (serializingGson == null) {
                serializingGson = serializingBuilder.create();
            }
        }
        return serializingGson;
    }
}
