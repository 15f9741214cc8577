/*
 * Creates the essay config and preference singletons, then initializes the database helper with
 * the application.
 */
package unnamed;

import android.app.Application;

public class ShenlunModuleInit {

    public static void init(Application application) {
        EssayDbConfig.getInstance();
        EssayPref.getInstance();
        DatabaseHelper.init(application);
    }

}
