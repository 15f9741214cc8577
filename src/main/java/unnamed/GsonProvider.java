/*
 * Forwards both Gson accessors to JsonUtils3 and returns whatever instances it holds.
 */
package unnamed;

import com.google.gson.Gson;

@Deprecated
public class GsonProvider {
    @Deprecated
    public static Gson getGson() {
        return JsonUtils3.getGson();
    }

    @Deprecated
    public static Gson getGsonCompact() {
        return JsonUtils3.getGsonCompact();
    }
}
