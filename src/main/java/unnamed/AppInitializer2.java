/*
 * Static entry points: initialize calls releaseServices on the AudioPlayController singleton, and
 * the two apply methods store the given objects in their holders.
 */
package unnamed;

import android.app.Application;

public class AppInitializer2 {

    public static void initialize(Application application) {

        AudioPlayController.getInstance().releaseServices();

    }

    public static void applyConfig(ConfigHolder.Config cfg){
        ConfigHolder.set(cfg);
    }

    public static void applyOptions(OptionsHolder.Options options){
        OptionsHolder.set(options);
    }
}
