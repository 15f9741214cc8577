/*
 * Converts between JSON text or trees and Java objects through one shared Gson instance. Every
 * read and write goes through getGson(), so each uses whatever instance registerDeserializer last
 * built. The parse, from and to methods are aliases that end in readValue, writeValue or a direct
 * Gson call. Register deserializers before the reads that need them.
 */
package com.vallenix.android.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * json 与对象互转；registerDeserializer 注册的解析器对之后的所有读取生效
 */
public class JsonMapper {

    /**
     * The builder keeps every registered adapter, so each rebuild carries all earlier
     * registrations forward.
     */
    private static final GsonBuilder builder = new GsonBuilder();
    private static Gson gson = builder.create();

    public static synchronized Gson getGson() {
        return gson;
    }

    /**
     * Both steps run under the class lock, as getGson does, so no reader gets a Gson built from a
     * half-updated builder. A Gson fetched earlier keeps its old adapters.
     */
    public static synchronized <T> void registerDeserializer(Class<T> type, JsonDeserializer<T> deserializer) {
        builder.registerTypeAdapter(type, deserializer);
        gson = builder.create();
    }

    public static <T> T readValue(String json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    public static <T> T readValue(String json, Type type) {
        return getGson().fromJson(json, type);
    }

    public static String writeValue(Object object) {
        return getGson().toJson(object);
    }

    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        return readValue(json, clazz);
    }

    /**
     * Round-trips through the JSONObject's text, so Gson parses it again from scratch.
     */
    public static <T> T parseJsonObject(JSONObject json, Class<T> clazz) {
        return readValue(json.toString(), clazz);
    }

    public static <T> T parseJsonObject(JsonElement json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    public static <T> List<T> jsonToList(String json, TypeToken<List<T>> typeToken) {
        return getGson().fromJson(json, typeToken.getType());
    }

    public static <T> String listToJson(List<T> list) {
        return writeValue(list);
    }

    /**
     * Serializes against the token's declared List<T> type rather than the list's runtime class.
     */
    public static <T> String listToJson(List<T> list, TypeToken<List<T>> typeToken) {
        return getGson().toJson(list, typeToken.getType());
    }

    public static <T> String arrayToJson(T[] array) {
        return writeValue(array);
    }

    public static <T> T[] jsonToArray(String json, Class<T[]> clazz) {
        return readValue(json, clazz);
    }

    public static String toJson(Object object) {
        return writeValue(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return readValue(json, clazz);
    }

    public static <T> T fromJsonString(String json, Class<T> clazz) {
        return readValue(json, clazz);
    }

    public static <T> T fromJsonObject(JSONObject json, Class<T> clazz) {
        return parseJsonObject(json, clazz);
    }
}
