/*
 * Process-wide singleton that hands out one ExoPlayer Cache per cache directory. The first request
 * for a directory builds a SimpleCache with an LruCacheEvictor set up from the MediaCacheConfig,
 * and later requests return that same instance.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.util.HashMap;

public class CacheManager {
    /**
     * Keyed by absolute directory path, and this class never removes entries. ExoPlayer allows
     * only one SimpleCache per folder, so every player using a directory must share this instance.
     */
    private static HashMap<String, Cache> caches = new HashMap<>();

    private static CacheManager impl = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return impl;
    }

    /**
     * Synchronized so two callers cannot both miss the lookup and build two caches for one
     * directory.
     */
    public synchronized Cache getCache(MediaCacheConfig cacheConfig) {
        Cache cache = caches.get(cacheConfig.getCacheDir().getAbsolutePath());

        if (cache != null) return cache;

        LruCacheEvictor cacheEvictor = new LruCacheEvictor(cacheConfig.getCacheDir(), cacheConfig.getBlockSize(), cacheConfig.getMaxCacheSize());

        cache = new SimpleCache(cacheConfig.getCacheDir(), cacheEvictor);

        caches.put(cacheConfig.getCacheDir().getAbsolutePath(), cache);

        return cache;
    }
}
