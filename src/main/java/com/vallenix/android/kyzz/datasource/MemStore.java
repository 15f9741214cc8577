package com.vallenix.android.kyzz.datasource;

import com.vallenix.android.common.dataSource.FbMemStore;
import com.vallenix.android.kyzz.data.CacheVersion;
import com.vallenix.android.kyzz.data.Product;
import com.vallenix.android.kyzz.data.Sprint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the older app keeps in memory only: each course's sprint, the products on sale and the
 * cache versions read from the server, until the process ends or they are cleared.
 */
public class MemStore extends FbMemStore {

    private final Map<Integer, Sprint> sprints = new HashMap<>();
    private final Map<Integer, CacheVersion> cacheVersions = new HashMap<>();
    private List<Product> products;

    public synchronized Sprint getSprint(int courseId) {
        return sprints.get(courseId);
    }

    public synchronized void saveSprint(int courseId, Sprint sprint) {
        sprints.put(courseId, sprint);
    }

    /** The products last read; null before the first read. */
    public synchronized List<Product> getProducts() {
        return products;
    }

    public synchronized void saveProducts(List<Product> products) {
        this.products = products;
    }

    /** The cache version last read for the course; null when none was. */
    public synchronized CacheVersion getCacheVersion(int courseId) {
        return cacheVersions.get(courseId);
    }

    public synchronized void saveCacheVersion(int courseId, CacheVersion cacheVersion) {
        cacheVersions.put(courseId, cacheVersion);
    }

    public synchronized void clearCacheVersionCache() {
        cacheVersions.clear();
    }

    public synchronized void clear() {
        sprints.clear();
        cacheVersions.clear();
        products = null;
    }
}
