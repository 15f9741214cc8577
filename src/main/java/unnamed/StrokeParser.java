package unnamed;

import com.vallenix.android.module.video.data.Stroke;

/**
 * Reads one stroke from its JSON form, as the stroke data of a keynote page lists them.
 */
public class StrokeParser {

    public static Stroke parse(String json) {
        return JsonUtils.getGson().fromJson(json, Stroke.class);
    }
}
