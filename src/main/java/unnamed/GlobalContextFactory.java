package unnamed;

import android.content.Context;

/** Gives {@link GlobalContext} the application context of any context it is handed. */
public class GlobalContextFactory {
    public static Context create(Context context) {
        return context.getApplicationContext();
    }
}
