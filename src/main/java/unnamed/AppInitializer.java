/*
 * Hands out one shared initializer that is created lazily: the first call to getInstance builds it
 * under a class-wide lock, and later calls return the stored instance.
 */
package unnamed;

import android.content.Context;

public class AppInitializer {

    private static AppInitializer instance;

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {

    }
}
