package unnamed;

import android.util.LruCache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Two-level cache: a bounded cache holds values strongly, and values that leave it stay reachable
 * through weak references in entryMap until collected.
 */
public class WeakValueCache<K, V> {
    private final HashMap<K, WeakValueRef<K, V>> entryMap = new HashMap();
    private ReferenceQueue<V> queue = new ReferenceQueue();
    private final LruCache<K, V> cache;

    public WeakValueCache(int cacheSize) {
        cache = new LruCache<K, V>(cacheSize) {
            @Override
            protected int sizeOf(K k, V v) {
                return WeakValueCache.this.sizeOf(k, v);
            }

            @Override
            protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
                if (newValue == null) {
                    entryMap.put(key, new WeakValueRef<>(key, oldValue, queue));
                }
                WeakValueCache.this.entryRemoved(evicted, key, oldValue, newValue);
            }

            @Override
            protected V create(K key) {
                return WeakValueCache.this.create(key);
            }
        };
    }

    /**
     * Removes garbage collected values from the backing map
     */
    private void expungeStaleEntries() {
        // Drops keys whose values have been garbage collected; put and get call this first so
        // entryMap does not fill with cleared references.
        for (Object x; (x = queue.poll()) != null;) {
            WeakValueRef<K,V> ref = (WeakValueRef<K,V>)x;
            if (this.entryMap.get(ref.key) == ref) this.entryMap.remove(ref.key);
        }
    }



    /**
     * Adds an element with the specified key and value to the underlying cache,
     * possibly evicting an existing one.
     */
    public synchronized V put(K key, V value) {
        expungeStaleEntries();
        return cache.put(key, value);
    }

    /**
     * Returns an element for KEY if one exists.
     */
    public synchronized V get(K key) {
        // The strong cache is checked first; the weak map is consulted only on a miss and yields
        // null once the value was collected.
        expungeStaleEntries();
        V result = cache.get(key);
        if (result != null) return result;

        WeakValueRef<K,V> ref = entryMap.get(key);
        return ref == null? null: ref.get();
    }

    /**
     * Clears the cache.
     */
    public synchronized void clear() {
        // entryMap is cleared after evictAll so weak entries added by removal callbacks during the
        // eviction are dropped as well.
        cache.evictAll();
        entryMap.clear();
        // A fresh queue discards pending references to keys that are no longer in entryMap.
        queue = new ReferenceQueue<V>();
    }

    /**
     * Returns the size of the entry for {@code key} and {@code value} in
     * user-defined units.  The default implementation returns 1 so that size
     * should be number of entries(not memory bytes occupied).
     */
    protected int sizeOf(K key, V value) {
        return 1;
    }

    /**
     * Called when an entry leaves the underlying cache. May be overridden to
     * implement custom removal logic.
     */
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {

    }

    /**
     * Called by the underlying cache to create a value for a missing key.
     */
    protected V create(K key) {
        // Returning null means a missing key is not created on demand.
        return null;
    }

    static class WeakValueRef<K, V> extends WeakReference<V> {
        K key;
        public WeakValueRef(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }
}
