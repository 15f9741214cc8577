/*
 * Provides one shared cache instance whose files live in an "offline" subdirectory. Offline
 * resources go under its "resource" folder, which the constructor creates when the instance is
 * first built.
 */
package com.vallenix.android.kyzz.offline;

import com.vallenix.android.common.dataSource.localcache.FbLocalCache;
import unnamed.FileUtils2;

import java.io.File;

public class OfflineLocalCache extends FbLocalCache {
    private OfflineLocalCache() {
        FileUtils2.mkdirIfNeed(offlineResourceFileDir());
    }

    /**
     * Volatile so that the double-checked lazy creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile OfflineLocalCache me;

    public static OfflineLocalCache getInstance() {
        if (me == null) {
            synchronized (OfflineLocalCache.class) {
                if (me == null) {
                    me = new OfflineLocalCache();
                }
            }
        }
        return me;
    }

    public File offlineResourceFile(String subPath) {
        return new File(offlineResourceFileDir(), subPath);
    }

    public File offlineResourceFileDir() {
        return new File(getSubDir(), "resource");
    }

    @Override
    protected String subDirName() {
        return "offline";
    }

    @Override
    protected boolean isUserRelated() {
        return false;
    }
}
