package unnamed;

import android.content.Context;

/**
 * Runs when the Application's base context is attached, before anything else: it keeps the base
 * context and installs the program's AppRuntime, the LoginManager; AppContext2.init hands it the
 * Application in onCreate.
 */
public class ContextInitializer {

    private static Context baseContext;

    private ContextInitializer() {
    }

    public static void init(Context context) {
        baseContext = context;
        LoginManager.initModule();
    }

    /**
     * The base context given to init; null before the Application is attached.
     */
    static Context getBaseContext() {
        return baseContext;
    }
}
