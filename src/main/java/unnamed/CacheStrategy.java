/*
 * Declares the cache hook that CachingCall consults before and after a network call.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 从缓存读取响应，或为网络响应打开缓存写入器。
 */
public interface CacheStrategy {

    /**
     * EMPTY never returns a cached response or opens a writer, so a CachingCall using it just runs
     * the network call and returns its response unchanged.
     */
    CacheStrategy EMPTY = new CacheStrategy() {
        @Override
        public CacheWriter openCacheWriter(Response response, Request request) {
            return null;
        }

        @Override
        public Response getCachedResponse(Request request) {
            return null;
        }
    };

    CacheWriter openCacheWriter(Response response, Request request);
    Response getCachedResponse(Request request);
}
