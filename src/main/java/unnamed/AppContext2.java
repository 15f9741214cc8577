package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for code that has no context of its own. init also gives it to the
 * AppRuntime installed by ContextInitializer (the LoginManager).
 */
public class AppContext2 {

    private static Application application;

    public static void init(Application app) {
        application = app;
        AppRuntime.getInstance().setApplication(app);
    }

    public static Application getInstance() {
        return application;
    }

    public static Application getApp() {
        return application;
    }

    public static Context get() {
        return application;
    }

    public static Context getContext() {
        return application;
    }
}
