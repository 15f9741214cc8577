package unnamed;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.DiskLruCache;
import okio.BufferedSource;

/**
 * The small steps of DiskResponseCache's disk cache, as OkHttp's own cache takes them.
 */
class CacheUtils {

    /**
     * Whether the response may be stored, by its status and cache headers and the request's.
     */
    static boolean isCacheable(Response response, Request request) {
        return okhttp3.internal.cache.CacheStrategy.isCacheable(response, request);
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception ignored) {
        }
    }

    static void abortQuietly(DiskLruCache.Editor editor) {
        try {
            if (editor != null) {
                editor.abort();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Reads a line holding one decimal int, as written by writeDecimalLong and a newline.
     */
    static int readIntLine(BufferedSource source) throws IOException {
        try {
            long result = source.readDecimalLong();
            String line = source.readUtf8LineStrict();
            if (result < 0 || result > Integer.MAX_VALUE || !line.isEmpty()) {
                throw new IOException("expected an int but was \"" + result + line + "\"");
            }
            return (int) result;
        } catch (NumberFormatException e) {
            throw new IOException(e.getMessage());
        }
    }
}
