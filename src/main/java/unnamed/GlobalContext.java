package unnamed;

import android.content.Context;

/** The application context the sales views are built with, set before a page's elements. */
public class GlobalContext {
    private static Context context;

    public static void init(Context applicationContext) {
        context = applicationContext;
    }
}
