/*
 * Holds a lazily created, process-wide key-value store for the ebook code. Because init does
 * nothing, setStorage must run before any caller reads getStorage.
 */
package unnamed;

import android.content.Context;

public class EbookStorageHolder {
    private static EbookStorageHolder instance;
    private KvStore2 storage;

    private EbookStorageHolder() {
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static EbookStorageHolder getInstance() {
        if (instance == null) {
            synchronized (EbookStorageHolder.class) {
                if (instance == null) {
                    instance = new EbookStorageHolder();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {

    }

    public void setStorage(KvStore2 storage) {
        this.storage = storage;
    }

    public KvStore2 getStorage() {
        return storage;
    }

}
