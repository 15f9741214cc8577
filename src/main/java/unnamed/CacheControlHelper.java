/*
 * Provides Cache-Control header strings: OkHttp's force-cache and force-network values and a
 * max-stale directive, e.g. maxStaleHeader(60) gives "max-stale=60".
 */
package unnamed;

import okhttp3.CacheControl;

public class CacheControlHelper {
    public static final String FORCE_CACHE_HEADER = CacheControl.FORCE_CACHE
            .toString();
    public static final String FORCE_NETWORK_HEADER = CacheControl.FORCE_NETWORK
            .toString();

    public static String maxStaleHeader(long seconds) {
        return "max-stale=" + seconds;
    }
}
