package unnamed;

import android.app.Activity;

/**
 * Sets the rank type whose parts {@link RankFactory#of} hands out for a screen.
 */
public class RankTypeHelper {
    public static void apply(Activity activity, int rankType) {
        RankFactory.put(activity, rankType);
    }
}
