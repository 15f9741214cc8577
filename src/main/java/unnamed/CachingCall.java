/*
 * Wraps an OkHttp call so that synchronous execute first asks a CacheStrategy for a stored
 * response and otherwise runs the network call. For a network response it asks for a CacheWriter
 * and, if that yields a sink, replaces the body with a source that copies every byte read into the
 * sink. The sink is closed when the body reaches end of stream; a read error or an early close
 * aborts the write instead. Other Call methods, including enqueue, go straight to the wrapped call
 * through ForwardingCall.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.Timeout;

/**
 * 增加缓存支持
 *
 */
public class CachingCall extends ForwardingCall {
    private final Call originalCall;
    private final CacheStrategy cacheStrategy;

    public CachingCall(Call originalCall, CacheStrategy cacheStrategy) {
        super(originalCall);
        this.originalCall = originalCall;
        this.cacheStrategy = cacheStrategy;
    }

    /**
     * A cache hit returns without touching originalCall, so the wrapped call stays unexecuted.
     */
    @Override
    public Response execute() throws IOException {
        Request request = originalCall.request();

        Response response = cacheStrategy.getCachedResponse(request);
        if (response != null) {
            return response;
        }

        response = originalCall.execute();
        return cacheResponse(cacheStrategy.openCacheWriter(response, request), response);
    }

    /**
     * Clones the wrapped call but shares the same strategy, so the copy keeps caching.
     */
    @Override
    public Call clone() {
        return new CachingCall(originalCall.clone(), cacheStrategy);
    }

    /**
     * Returns the response unchanged when there is no writer or no sink; otherwise the cache fills
     * only as the caller reads the returned body.
     */
    private static Response cacheResponse(final CacheWriter cacheWriter,
            Response response) throws IOException {
        if (cacheWriter == null) {
            return response;
        }

        Sink cacheSink = cacheWriter.openSink();
        if (cacheSink == null) {
            return response;
        }

        final BufferedSource upstream = response.body().source();
        final BufferedSink cacheSink2 = Okio.buffer(cacheSink);
        // closed ensures the writer is settled once, either by closing the sink or by aborting.
        Source cachingSource = new Source() {
            boolean closed;

            @Override
            public long read(Buffer buffer, long byteCount) throws IOException {
                long bytesRead;
                try {
                    bytesRead = upstream.read(buffer, byteCount);
                } catch (IOException e) {
                    if (!closed) {
                        closed = true;
                        cacheWriter.abort();
                    }
                    throw e;
                }

                // The source stream is exhausted.
                if (bytesRead == -1) {
                    if (!closed) {
                        closed = true;
                        cacheSink2.close();
                    }
                    return -1;
                }

                // Copy cache from upstream to the sink.
                buffer.copyTo(cacheSink2.buffer(), buffer.size() - bytesRead, bytesRead);
                // The copy above starts at size - bytesRead because read appended the new bytes to
                // the end of buffer: with 10 bytes after a 4-byte read it copies offsets 6 to 9.
                // emitCompleteSegments then pushes full segments to the cache sink without waiting
                // for close.
                cacheSink2.emitCompleteSegments();
                return bytesRead;
            }

            @Override
            public Timeout timeout() {
                return upstream.timeout();
            }

            @Override
            public void close() throws IOException {
                // Closing before end of stream tries to drain the rest within 100 ms; draining
                // reaches end of stream, which already closes the sink, so abort runs only if
                // draining fails.
                if (!closed && !Util.discard(this, 100, TimeUnit.MILLISECONDS)) {
                    closed = true;
                    cacheWriter.abort();
                }
                // Always close the upstream source.
                upstream.close();
            }
        };

        // The new body keeps the original content type and length but reads through cachingSource.
        String contentType = response.header("Content-Type");
        long contentLength = response.body().contentLength();
        return response.newBuilder()
                .body(new RealResponseBody(contentType, contentLength, Okio.buffer(cachingSource)))
                .build();
    }
}
