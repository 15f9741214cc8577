/*
 * Gives access to the preferences, image cache and file cache through an instance that a subclass
 * assigns; getInstance returns null until then.
 */
package unnamed;

public abstract class StorageComponents {
    protected static StorageComponents instance;

    protected StorageComponents() {}

    public static StorageComponents getInstance() {
        return instance;
    }

    public abstract AppPreferences getPreferences();

    public abstract BitmapCache getImageCache();

    public abstract AbstractImageLoader getFileCache();
}
