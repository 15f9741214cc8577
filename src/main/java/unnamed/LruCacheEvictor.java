/*
 * Evicts ExoPlayer cache spans, oldest touch first, when a file write starts and either the total
 * span count or the total cached bytes is over its limit. It then removes spans until both come
 * down toward 70% of their limits. Only onStartFile triggers this work; the other evictor
 * callbacks do nothing.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;

import java.io.File;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class LruCacheEvictor implements CacheEvictor {
    private File cacheDir;
    private int maxSpanCount;
    private long maxCacheSpace;

    public LruCacheEvictor(File cacheDir, int maxSpanCount, long maxCacheSpace) {
        this.cacheDir = cacheDir;
        this.maxSpanCount = maxSpanCount;
        this.maxCacheSpace = maxCacheSpace;
    }

    @Override
    public void onStartFile(Cache cache, String key, long position, long length) {
        evict(cache, key);
    }

    @Override
    public void onCacheInitialized() {
        // no-op
    }

    @Override
    public void onSpanAdded(Cache cache, CacheSpan span) {
        // no-op
    }

    @Override
    public void onSpanRemoved(Cache cache, CacheSpan span) {
        // no-op
    }

    @Override
    public void onSpanTouched(Cache cache, CacheSpan oldSpan, CacheSpan newSpan) {
        // no-op
    }

    /**
     * Returning true makes the cache update each span's lastTouchTimestamp on access, and the
     * ordering in evict relies on it.
     */
    @Override
    public boolean requiresCacheSpanTouches() {
        return true;
    }

    private void evict(Cache cache, String url) {
        Set<String> keys = cache.getKeys();
        if (keys.size() == 0) {
            return;
        }
        long cacheSpace = cache.getCacheSpace();
        long spanCount = 0;
        for (String key : keys) {
            spanCount += cache.getCachedSpans(key).size();
        }
        // Eviction starts when either limit is exceeded; a value exactly at its limit does not
        // count.
        if (spanCount <= maxSpanCount && cacheSpace <= maxCacheSpace) {
            return;
        }

        TreeSet<CacheSpan> cachedSpans = new TreeSet<>(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByTouch((CacheSpan) o1, (CacheSpan) o2);
            }

            public int compareByTouch(CacheSpan span1, CacheSpan span2) {
                // This never returns 0, so two spans with equal timestamps both stay in the
                // TreeSet instead of one being dropped as a duplicate.
                return (span1.lastTouchTimestamp - span2.lastTouchTimestamp) >= 0 ? 1 : -1;
            }
        });
        for (String key : keys) {
            cachedSpans.addAll(cache.getCachedSpans(key));
        }

        int removedCount = 0;
        long removedSpace = 0;
        // Targets 70% of each limit. With maxSpanCount 100 and 120 spans, needSpan is 120 - 70 =
        // 50. With a 100 MB limit and 110 MB cached, needSpace is 40 MB.
        int needSpan = (int) (spanCount - maxSpanCount * 0.7f);
        long needSpace = (long) (cacheSpace - maxCacheSpace * 0.7f);

        if (needSpan > 0) {
            Iterator<CacheSpan> iterator = cachedSpans.iterator();
            while (iterator.hasNext()) {
                CacheSpan span = iterator.next();
                removedCount++;
                removedSpace += span.length;
                // The span leaves the local set, so the byte pass below starts from the oldest
                // span not yet removed. A span whose removeSpan throws is still counted.
                iterator.remove();
                try {
                    cache.removeSpan(span);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (removedCount >= needSpan) {
                    break;
                }
            }
        }

        // Runs only when the count pass freed fewer bytes than needed, and adds to the bytes it
        // already counted.
        if (needSpace > 0 && removedSpace < needSpace) {
            Iterator<CacheSpan> iterator = cachedSpans.iterator();
            while (iterator.hasNext()) {
                CacheSpan span = iterator.next();
                removedSpace += span.length;
                iterator.remove();
                try {
                    cache.removeSpan(span);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (removedSpace >= needSpace) {
                    break;
                }
            }
        }
    }
}
