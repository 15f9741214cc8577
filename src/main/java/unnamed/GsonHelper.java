package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * One shared plain Gson for parsing responses and the bundled config.
 */
public class GsonHelper {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    /**
     * Parses a JSON object into the map type the token names; a malformed one is a decode error.
     */
    public static <T> T fromJsonMap(String json, TypeToken<T> typeToken) throws DecodeResponseException {
        try {
            return GSON.fromJson(json, typeToken.getType());
        } catch (JsonParseException e) {
            throw new DecodeResponseException(e);
        }
    }
}
