/*
 * Abstract single point of access to the app's stores: memory, database, preferences, image file
 * cache and bitmap cache. It also declares hooks that clear the auth, user and common caches. The
 * single instance is created lazily, on the first getInstance call, through the application
 * object.
 */
package com.vallenix.android.common.dataSource;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.dataSource.localcache.FbImageLocalCache;
import com.vallenix.android.common.misc.FbBitmapCache;

/**
 * 封装内存Cache、文件Cache、数据库和Prefrences。
 */
public abstract class FbDataSource {

    /**
     * Volatile is needed so the double-checked read in getInstance sees a fully published instance
     * from another thread.
     */
    protected static volatile FbDataSource me = null;
    protected FbDataSource() {}

    public static FbDataSource getInstance() {
        if (me == null) {
            synchronized (FbDataSource.class) {
                // Assignment is left to initDataSource. If that call does not set me, getInstance
                // returns null.
                if (me == null) {
                    ((FbApplication) FbApplication.getInstance()).initDataSource();
                }
            }
        }
        return me;
    }

    public abstract FbMemStore getMemStore();
    public abstract FbDbStore getDbStore();
    public abstract FbPrefStore getPrefStore();
    public abstract FbImageLocalCache imageLocalCache();
    public abstract FbBitmapCache bitmapCache();

    // Auth Info，清除logout信息
    public abstract void clearAuthInfo();
    // 清除user cache，清logout cache
    public abstract void clearUserCache();

    // 清除普通cache
    public abstract  void clearCommonCache();

}
