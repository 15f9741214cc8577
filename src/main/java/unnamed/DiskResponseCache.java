/*
 * Stores HTTP responses on disk in an OkHttp DiskLruCache keyed by the MD5 of the request URL, and
 * serves them back when the request's cache control accepts stale data. Each entry holds two
 * values: index 0 is the metadata CacheEntry writes line by line, index 1 is the raw body.
 * openCacheWriter writes the metadata and returns a CacheWriter, whose sink receives the body and
 * commits the edit on close. getCachedResponse parses the metadata, checks its age and wraps the
 * body in a CachedResponseBody that releases the snapshot when closed.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.ProtocolException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.CipherSuite;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class DiskResponseCache implements CacheStrategy {
    private final DiskLruCache diskCache;

    public DiskResponseCache(File directory, long maxSize) {
        this(directory, maxSize, new AppendableFileSystem());
    }

    public DiskResponseCache(File directory, long maxSize, FileSystem fileSystem) {
        // Two values per entry match the metadata index 0 and body index 1 used by the reading and
        // writing code below.
        diskCache = DiskLruCache.create(fileSystem, directory, 201105, 2, maxSize);
    }

    public String urlKey(Request request) {
        // Hashing gives a fixed 32-character lowercase hex key, which fits DiskLruCache's key
        // rules whatever characters the URL contains.
        return ByteString.encodeUtf8(request.url().toString()).md5().hex();
    }

    @Override
    public Response getCachedResponse(Request request) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            CacheControl cacheControl = request.cacheControl();
            // A request is served from this cache only when it carries a positive max-stale and no
            // no-cache directive. A request with neither directive always gets null here.
            if (cacheControl == null || cacheControl.noCache() || cacheControl.maxStaleSeconds() <= 0) {
                Log.i(getClass().getSimpleName(), String.format("%s get null with cacheControl %s", request.url(), cacheControl));
                return null;
            }

            String key = urlKey(request);

            snapshot = diskCache.get(key);
            Response response = null;
            if (snapshot == null) {
                Log.i(getClass().getSimpleName(), String.format("%s has no cache", request.url()));
            } else {
                // 读取缓存信息还原成response
                CacheEntry entry = new CacheEntry(snapshot.getSource(0));
                // The returned response keeps the snapshot open through its body, and closing that
                // body releases it.
                response = entry.toResponse(snapshot);

                long receiveTime = response.receivedResponseAtMillis();
                long now = System.currentTimeMillis();

                // Age is measured from the stored receive time, not from any response header. With
                // max-stale 60, an entry received 90 seconds ago is discarded and its snapshot
                // closed.
                if (TimeUnit.MILLISECONDS.toSeconds(now - receiveTime) > cacheControl.maxStaleSeconds()) {
                    Log.i(getClass().getSimpleName(), String.format("%s timeout. rev %s, now %s,  cacheControl %s", request.url(), response.receivedResponseAtMillis(), System.currentTimeMillis(), cacheControl));
                    CacheUtils.closeQuietly(snapshot);
                    response = null;
                }
            }

            // A miss or an expired entry returns null here unless only-if-cached was requested,
            // which is handled next.
            if (response == null && !cacheControl.onlyIfCached()) {
                return null;
            }

            // only-if-cached头，拿不到缓存就返回504错误.
            if (cacheControl.onlyIfCached()) {
                if (response != null) {
                    return response;
                }

                // The synthetic response has an empty body, a sent time of -1 and the current time
                // as its receive time.
                response = new Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(504)
                        .message("Unsatisfiable Request (only-if-cached)")
                        .body(ResponseBody.create(null, new byte[0]))
                        .sentRequestAtMillis(-1L)
                        .receivedResponseAtMillis(System.currentTimeMillis())
                        .build();

                return response;
            }

            Log.i(getClass().getSimpleName(), String.format("%s hint cache, cacheControl %s", request.url(), cacheControl));
            return response;
        } catch (final Exception e) {
            // Any failure while reading, such as a corrupt metadata line, closes the snapshot and
            // falls through to null, so a broken entry behaves like a miss.
            CacheUtils.closeQuietly(snapshot);
        }

        return null;
    }

    @Override
    public unnamed.CacheWriter openCacheWriter(Response response, Request request) {
        // Only Get is supported for caching
        if (!response.request().method().equals("GET")) {
            return null;
        }

        if (!CacheUtils.isCacheable(response, request)) {
            Log.i(getClass().getSimpleName(), String.format("%s skip put to cache", request.url()));
            return null;
        }

        DiskLruCache.Editor editor = null;
        try {
            CacheEntry entry = new CacheEntry(response, request);
            // edit returns null when the entry cannot be edited, for instance while another edit
            // of the same key is open; the response is then not cached.
            editor = diskCache.edit(urlKey(request));
            if (editor == null) {
                Log.i(getClass().getSimpleName(), String.format("%s fail to create editor", request.url()));
                return null;
            }

            // Metadata goes into value 0 now. The body is streamed into value 1 later through the
            // returned writer, and the edit is committed only when that writer's sink is closed.
            entry.writeTo(editor);

            Log.i(getClass().getSimpleName(), String.format("%s write to cache", request.url()));
            return new CacheWriter(editor);
        } catch (final Exception e) {
            // Aborting on failure releases the editor so the same key can be edited again.
            CacheUtils.abortQuietly(editor);
        }

        return null;
    }

    /**
     * Holds the metadata kept in value 0 and converts it to and from a line format. The order is:
     * URL, method, status line, header count and headers. For HTTPS this is followed by a blank
     * line, the cipher suite, peer and local certificates, and the TLS version.
     */
    static final class CacheEntry {
        private final String url;
        private final Protocol protocol;
        private final int statusCode;
        private final String message;
        private final Headers headers;
        private final long sentRequestMillis;
        private final long receivedResponseMillis;
        private final Handshake handshake;
        private final String method;

        /**
         * Reads an entry written by {@link #writeTo(DiskLruCache.Editor)}.
         *
         * @throws IOException on error.
         */
        CacheEntry(Source in) throws IOException {
            try {
                BufferedSource source = Okio.buffer(in);
                url = source.readUtf8LineStrict();
                method = source.readUtf8LineStrict();
                StatusLine statusLine = StatusLine.parse(source.readUtf8LineStrict());
                protocol = statusLine.protocol;
                statusCode = statusLine.code;
                message = statusLine.message;
                Headers.Builder headersBuilder = new Headers.Builder();
                // The count includes the two timestamp pseudo-headers that writeTo appends after
                // the real headers.
                int headerSize = CacheUtils.readIntLine(source);
                for (int i = 0; i < headerSize; i++) {
                    addHeaderLine(headersBuilder, source.readUtf8LineStrict());
                }
                // Sent-Millis and Received-Millis travel as ordinary header lines and are removed
                // here, so the rebuilt headers match the original response. A missing value
                // becomes 0.
                String sentMillisString = headersBuilder.get("Sent-Millis");
                String receivedMillisString = headersBuilder.get("Received-Millis");
                headersBuilder.removeAll("Sent-Millis");
                headersBuilder.removeAll("Received-Millis");

                sentRequestMillis = sentMillisString != null ? Long.parseLong(sentMillisString) : 0L;
                receivedResponseMillis = receivedMillisString != null ? Long.parseLong(receivedMillisString) : 0L;

                headers = headersBuilder.build();

                // The HTTPS section is detected from the URL scheme alone, the same test writeTo
                // uses, so reader and writer agree on whether it follows.
                if (isHttps()) {
                    String blank = source.readUtf8LineStrict();
                    if (blank.length() > 0) {
                        throw new IOException("expected \"\" but was \"" + blank + "\"");
                    }
                    final CipherSuite cipherSuite = CipherSuite.forJavaName(source.readUtf8LineStrict());
                    final List<Certificate> peerCertificates = readCertificates(source);
                    final List<Certificate> localCertificates = readCertificates(source);
                    // An entry that ends without a TLS version line is read as SSL 3.0.
                    final TlsVersion tlsVersion = !source.exhausted()
                            ? TlsVersion.forJavaName(source.readUtf8LineStrict())
                            : TlsVersion.SSL_3_0;
                    handshake = Handshake.get(tlsVersion, cipherSuite, peerCertificates, localCertificates);
                } else {
                    handshake = null;
                }
            } finally {
                // Closing in finally releases the metadata source even when parsing throws.
                in.close();
            }
        }

        /**
         * Captures everything except the body, which CacheWriter streams into the entry
         * separately.
         */
        CacheEntry(Response response, Request request) {
            url = request.url().toString();
            method = request.method();
            protocol = response.protocol();
            statusCode = response.code();
            message = response.message();
            headers = response.headers();
            handshake = response.handshake();
            sentRequestMillis = response.sentRequestAtMillis();
            receivedResponseMillis = response.receivedResponseAtMillis();
        }

        /**
         * Lines the builder rejects are dropped one at a time, so a single malformed header does
         * not make the whole entry unreadable.
         */
        private static void addHeaderLine(Headers.Builder builder, String line) {
            try {
                builder.add(line);
            } catch (Exception e) {

            }
        }

        /**
         * Serialize this entry to {@code editor}.
         */
        public void writeTo(DiskLruCache.Editor editor) throws IOException {
            BufferedSink sink = Okio.buffer(editor.newSink(0));
            sink.writeUtf8(url).writeByte('\n');
            sink.writeUtf8(method).writeByte('\n');
            sink.writeUtf8(new StatusLine(protocol, statusCode, message).toString()).writeByte('\n');
            // Two extra lines are counted for Sent-Millis and Received-Millis, so a response with
            // 3 headers writes 5 here.
            sink.writeDecimalLong(headers.size() + 2).writeByte('\n');
            for (int i = 0, size = headers.size(); i < size; i++) {
                sink.writeUtf8(headers.name(i))
                        .writeUtf8(": ")
                        .writeUtf8(headers.value(i))
                        .writeByte('\n');
            }
            sink.writeUtf8("Sent-Millis")
                    .writeUtf8(": ")
                    .writeDecimalLong(sentRequestMillis)
                    .writeByte('\n');
            sink.writeUtf8("Received-Millis")
                    .writeUtf8(": ")
                    .writeDecimalLong(receivedResponseMillis)
                    .writeByte('\n');

            if (isHttps()) {
                // This empty line separates the headers from the TLS section, and the reader
                // checks that it is empty.
                sink.writeByte('\n');
                sink.writeUtf8(handshake.cipherSuite().javaName()).writeByte('\n');
                writeCertificates(sink, handshake.peerCertificates());
                writeCertificates(sink, handshake.localCertificates());
                sink.writeUtf8(handshake.tlsVersion().javaName()).writeByte('\n');
            }
            // Closing the sink flushes the buffered metadata into the editor's value 0.
            sink.close();
        }

        private boolean isHttps() {
            return url.startsWith("https://");
        }

        private List<Certificate> readCertificates(BufferedSource source) throws IOException {
            int certificateCount = CacheUtils.readIntLine(source);
            // A count of -1 yields an empty list rather than an error.
            if (certificateCount == -1) {
                return Collections.emptyList();
            }

            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                List<Certificate> result = new ArrayList<>(certificateCount);
                for (int i = 0; i < certificateCount; i++) {
                    String line = source.readUtf8LineStrict();
                    Buffer bytes = new Buffer();
                    // Each certificate is one base64 line holding its encoded bytes, which are
                    // decoded and parsed as X.509.
                    bytes.write(ByteString.decodeBase64(line));
                    result.add(certificateFactory.generateCertificate(bytes.inputStream()));
                }
                return result;
            } catch (CertificateException e) {
                // Certificate errors are rethrown as IOException, so callers handle a single
                // exception type.
                throw new IOException(e.getMessage());
            }
        }

        private void writeCertificates(BufferedSink sink, List<Certificate> certificates)
                throws IOException {
            try {
                sink.writeDecimalLong(certificates.size()).writeByte('\n');
                for (int i = 0, size = certificates.size(); i < size; i++) {
                    // The encoded bytes are written as one base64 line, which lets the line-based
                    // reader split certificates apart.
                    byte[] bytes = certificates.get(i).getEncoded();
                    String line = ByteString.of(bytes).base64();
                    sink.writeUtf8(line).writeByte('\n');
                }
            } catch (CertificateEncodingException e) {
                throw new IOException(e.getMessage());
            }
        }

        public Response toResponse(DiskLruCache.Snapshot snapshot) {
            String contentType = headers.get("Content-Type");
            String contentLength = headers.get("Content-Length");
            // The request is rebuilt from the stored URL and method only, with no body and no
            // headers.
            Request cacheRequest = new Request.Builder()
                    .url(url)
                    .method(method, null)
                    .build();
            return new Response.Builder()
                    .request(cacheRequest)
                    .protocol(protocol)
                    .code(statusCode)
                    .message(message)
                    .headers(headers)
                    .body(new CachedResponseBody(snapshot, contentType, contentLength))
                    .handshake(handshake)
                    .sentRequestAtMillis(sentRequestMillis)
                    .receivedResponseAtMillis(receivedResponseMillis)
                    .build();
        }
    }

    static final class StatusLine {
        public final Protocol protocol;
        public final int code;
        public final String message;

        public StatusLine(Protocol protocol, int code, String message) {
            this.protocol = protocol;
            this.code = code;
            this.message = message;
        }

        /**
         * Examples: "HTTP/1.1 200 OK" gives HTTP_1_1, 200 and "OK". "HTTP/1.0 404" gives HTTP_1_0,
         * 404 and an empty message. "ICY 200 OK" gives HTTP_1_0 with the code starting at index 4.
         */
        public static StatusLine parse(String statusLine) throws IOException {
            // H T T P / 1 . 1   2 0 0   T e m p o r a r y   R e d i r e c t
            // 0 1 2 3 4 5 6 7 8 9 10 ..
            // Parse protocol like "HTTP/1.1" followed by a space.
            int codeStart;
            Protocol protocol;
            if (statusLine.startsWith("HTTP/1.")) {
                if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                    throw new ProtocolException("Unexpected status line: " + statusLine);
                }
                // The digit after "HTTP/1." picks the version; anything other than 0 or 1 is
                // rejected below.
                int httpMinorVersion = statusLine.charAt(7) - '0';
                codeStart = 9;
                if (httpMinorVersion == 0) {
                    protocol = Protocol.HTTP_1_0;
                } else if (httpMinorVersion == 1) {
                    protocol = Protocol.HTTP_1_1;
                } else {
                    throw new ProtocolException("Unexpected status line: " + statusLine);
                }
            } else if (statusLine.startsWith("ICY ")) {
                // Shoutcast uses ICY instead of "HTTP/1.0".
                protocol = Protocol.HTTP_1_0;
                codeStart = 4;
            } else {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }

            // Parse response code like "200". Always 3 digits.
            if (statusLine.length() < codeStart + 3) {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            int code;
            try {
                code = Integer.parseInt(statusLine.substring(codeStart, codeStart + 3));
            } catch (NumberFormatException e) {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }

            // Parse an optional response message like "OK" or "Not Modified". If it
            // exists, it is separated from the response code by a space.
            String message = "";
            if (statusLine.length() > codeStart + 3) {
                if (statusLine.charAt(codeStart + 3) != ' ') {
                    throw new ProtocolException("Unexpected status line: " + statusLine);
                }
                message = statusLine.substring(codeStart + 4);
            }

            return new StatusLine(protocol, code, message);
        }

        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            // Every protocol other than HTTP_1_0 is printed as HTTP/1.1, so parse reads it back as
            // HTTP_1_1.
            result.append(protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1");
            result.append(' ').append(code);
            // A null message prints nothing after the code, for example "HTTP/1.1 204", which
            // parse accepts with an empty message.
            if (message != null) {
                result.append(' ').append(message);
            }
            return result.toString();
        }
    }

    /**
     * Exposes value 1 of a snapshot as a response body, with type and length taken from the stored
     * headers.
     */
    static final class CachedResponseBody extends ResponseBody {
        final DiskLruCache.Snapshot snapshot;
        private final String contentType;
        private final String contentLengthHeader;
        private final BufferedSource source;

        CachedResponseBody(final DiskLruCache.Snapshot snapshot, String contentType, String contentLength) {
            this.snapshot = snapshot;
            this.contentType = contentType;
            this.contentLengthHeader = contentLength;

            Source cachedResponseBodySource = snapshot.getSource(1);
            // Closing the body also closes the snapshot, and that is what releases the entry
            // opened by getCachedResponse.
            this.source = Okio.buffer(new ForwardingSource(cachedResponseBodySource) {
                @Override
                public void close() throws IOException {
                    snapshot.close();
                    super.close();
                }
            });
        }

        @Override
        public MediaType contentType() {
            return contentType != null ? MediaType.parse(contentType) : null;
        }

        @Override
        public long contentLength() {
            try {
                // A missing or unparsable Content-Length gives -1, which ResponseBody treats as an
                // unknown length.
                return contentLengthHeader != null ? Long.parseLong(contentLengthHeader) : -1;
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        @Override
        public BufferedSource source() {
            return source;
        }
    }

    /**
     * Receives the response body into value 1. A done flag guarded by this writer's monitor lets
     * only the first of close and abort take effect.
     */
    static final class CacheWriter implements unnamed.CacheWriter {
        boolean done;

        private final DiskLruCache.Editor editor;
        private Sink sink;
        private Sink cacheSink;

        CacheWriter(final DiskLruCache.Editor editor) {
            this.editor = editor;
            this.sink = editor.newSink(1);
            this.cacheSink = new ForwardingSink(sink) {
                @Override
                public void close() throws IOException {
                    synchronized (CacheWriter.this) {
                        // A second close, or a close after abort, returns without touching the
                        // editor, so commit runs at most once.
                        if (done) {
                            return;
                        }

                        done = true;
                    }
                    super.close();
                    // Committing after closing the underlying sink publishes the metadata and the
                    // body together.
                    editor.commit();
                }
            };
        }

        @Override
        public void abort() {
            synchronized (this) {
                if (done) {
                    return;
                }

                done = true;
            }
            // Abort closes the body sink before discarding the edit; closing cacheSink afterwards
            // then does nothing.
            CacheUtils.closeQuietly(sink);
            try {
                editor.abort();
            } catch (IOException e) {
            }
        }

        @Override
        public Sink openSink() {
            return cacheSink;
        }
    }
}
