/*
 * Holds one lazily created BitmapCache subclass, returned by getRootSubDir, which uses
 * double-checked locking; the private constructor blocks other instances.
 */
package unnamed;

public class ImDefaultManager extends BitmapCache {

    private static ImDefaultManager instance;

    private ImDefaultManager() {}

    public static ImDefaultManager getRootSubDir() {
        if (instance == null) {
            synchronized (ImDefaultManager.class) {
                if (instance == null) {
                    instance = new ImDefaultManager();
                }
            }
        }
        return instance;
    }
}
