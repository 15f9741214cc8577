package com.vallenix.android.kyzz.datasource;

import com.vallenix.android.common.dataSource.FbDataSource;
import com.vallenix.android.common.dataSource.localcache.FbImageLocalCache;
import com.vallenix.android.kyzz.storage.DataTable;

/**
 * The older app's data source: its preferences, in-memory values, database tables and image
 * caches. UniApplication.initDataSource installs it.
 */
public class DataSource extends FbDataSource {

    private final MemStore memStore = new MemStore();
    private final DbStore dbStore = new DbStore();
    private final FbImageLocalCache imageLocalCache = new FbImageLocalCache();

    private DataSource() {
    }

    public static void init() {
        if (me == null) {
            synchronized (FbDataSource.class) {
                if (me == null) {
                    me = new DataSource();
                }
            }
        }
    }

    public static DataSource getInstance() {
        return (DataSource) FbDataSource.getInstance();
    }

    @Override
    public MemStore getMemStore() {
        return memStore;
    }

    @Override
    public DbStore getDbStore() {
        return dbStore;
    }

    @Override
    public PrefStore getPrefStore() {
        return PrefStore.getInstance();
    }

    @Override
    public FbImageLocalCache imageLocalCache() {
        return imageLocalCache;
    }

    @Override
    public BitmapCache bitmapCache() {
        return BitmapCache.getInstance();
    }

    public DataTable getUserDataTable() {
        return dbStore.getDataTable();
    }

    /** Forgets what was kept for the signed-in user, their account included. */
    @Override
    public void clearAuthInfo() {
        getPrefStore().clearUserPreferences();
    }

    /** Drops what was kept for the user in memory. */
    @Override
    public void clearUserCache() {
        memStore.clear();
    }

    @Override
    public void clearCommonCache() {
        memStore.clearCacheVersionCache();
        bitmapCache().clear();
    }
}
