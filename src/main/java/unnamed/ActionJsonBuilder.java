/*
 * Wraps a Gson JsonObject behind chained put calls, so loggers can nest one builder's object
 * inside another and turn the whole tree into a string for upload.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class ActionJsonBuilder
{
    /**
     * A put with a key that is already present replaces its earlier value.
     */
    private JsonObject json = new JsonObject();

    public ActionJsonBuilder put(String key, Number value) {
        json.addProperty(key, value);
        return this;
    }

    public ActionJsonBuilder put(String key, String value) {
        json.addProperty(key, value);
        return this;
    }

    public ActionJsonBuilder put(String key, JsonElement value) {
        json.add(key, value);
        return this;
    }

    /**
     * Elements are added in list order, and an empty list gives an empty array under the key.
     */
    public ActionJsonBuilder putList(String key, List<ActionJsonBuilder> value) {
        JsonArray array = new JsonArray();
        for (ActionJsonBuilder element : value) {
            array.add(element.json);
        }
        return put(key, array);
    }

    public ActionJsonBuilder putActionInfo(ActionJsonBuilder actionInfo) {
        json.add("actionInfo", actionInfo.json);
        return this;
    }

    public String toJsonString() {
        return json.toString();
    }
}
