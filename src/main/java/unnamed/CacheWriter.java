/*
 * Supplies the sink that CachingCall copies a response body into.
 */
package unnamed;

import java.io.IOException;

import okio.Sink;

/**
 * 把响应体写入缓存；写入失败时调用 abort()。
 */
interface CacheWriter {
    Sink openSink() throws IOException;
    void abort();
}
