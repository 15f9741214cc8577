/*
 * Serialization goes through two local Gson instances that differ only in how they treat null
 * fields. Parsing goes to JsonUtils' instance instead. toParams flattens an object into string
 * request parameters. toQueryString then joins such a map into URL-encoded text.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Gson 读写：getGson 为共用实例，getGsonCompact 不输出 null 字段；fromJson 用 JsonUtils 的解析实例（含应用注册的
 * Answer 等反序列化器）
 */
public class JsonUtils3 {

    /**
     * Null fields are written out, so toJson of an object whose field is null keeps that key with
     * the value null.
     */
    private static final Gson gson = new GsonBuilder().serializeNulls().create();
    /**
     * The default Gson leaves null fields out, so toParams never turns a null field into a
     * parameter.
     */
    private static final Gson gsonCompact = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static Gson getGsonCompact() {
        return gsonCompact;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtils.getGson().fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return JsonUtils.getGson().fromJson(json, type);
    }

    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        return JsonUtils.getGson().fromJson(json, clazz);
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        return JsonUtils.getGson().fromJson(json, type);
    }

    /**
     * Same as fromJson with a class, kept as a second name.
     */
    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toJson(Object object, Type type) {
        return gson.toJson(object, type);
    }

    /**
     * 对象的各字段作为请求参数
     */
    public static Map<String, String> toParams(Object object) {
        Map<String, String> params = new HashMap<>();
        // toJsonTree of null gives JsonNull, which fails the object check and yields an empty map.
        // So do strings, numbers and lists at the top level.
        JsonElement tree = gsonCompact.toJsonTree(object);
        if (tree != null && tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) tree).entrySet()) {
                JsonElement value = entry.getValue();
                // Primitives become their plain text, so 3 gives "3" and a string has no quotes.
                // Nested objects and arrays stay as JSON text, e.g. ids [1,2] gives "[1,2]".
                params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return params;
    }

    /**
     * k1=v1&k2=v2，值经 URL 编码
     */
    public static String toQueryString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // The ampersand goes only between pairs. Keys are appended without encoding.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=');
                try {
                    // A null value becomes empty, so a→null gives "a=". URLEncoder turns a space
                    // into "+".
                    sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    // UTF-8 is a standard charset on every Java platform. If this branch were
                    // reached, the value would be appended unencoded.
                    sb.append(entry.getValue());
                }
            }
        }
        // Pairs follow the map's iteration order, and a null or empty map gives "".
        return sb.toString();
    }

    public static String encodeMap(Map<String, String> map) {
        return toQueryString(map);
    }
}
