/*
 * Holds one process-wide String-to-String ValueMapper, reached through a lazily created singleton,
 * that other code sets and reads. getCache returns null until setCache has been called.
 */
package unnamed;

public class CacheHolder {

    private static CacheHolder instance;

    public static CacheHolder getInstance() {
        if (instance == null) {
            synchronized (CacheHolder.class) {
                if(instance == null) {
                    instance = new CacheHolder();
                }
            }
        }
        return instance;
    }

    ValueMapper<String, String> cache;

    public void setCache(ValueMapper<String, String> cache) {
        this.cache = cache;
    }

    public ValueMapper<String, String> getCache() {
        return cache;
    }
}
