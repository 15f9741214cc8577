/*
 * One lazily created instance of this BitmapCache subclass, guarded by volatile double-checked
 * locking; getRootSubDir returns that instance.
 */
package unnamed;

public class ExtraManager extends BitmapCache {
    private static volatile ExtraManager instance;

    private ExtraManager() {
    }

    static ExtraManager getRootSubDir() {
        if (instance == null) {
            synchronized (ExtraManager.class) {
                if (instance == null) {
                    instance = new ExtraManager();
                }
            }
        }
        return instance;
    }
}
