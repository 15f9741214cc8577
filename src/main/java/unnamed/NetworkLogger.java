/*
 * Reports HTTP traffic to RemoteLogger. proceedWithContextId adds a client_context_id query
 * parameter at the application layer and reports IOExceptions under "http_exception" with their
 * full stack trace. proceedAndLog runs as a network interceptor: it times each exchange, logs the
 * response under "http" or "fbcdn", and reports IOExceptions under "network_exception" with the
 * stack cut short. Request bodies are logged only for POST JSON or form data, and response bodies
 * only for JSON. Bodies are read from buffered copies, so the caller still receives them in full.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import java.nio.charset.StandardCharsets;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

/**
 * 全局网络日志上传器，所有的网络请求都在这里被上传
 */
public class NetworkLogger {
    /**
     * Upper bound, in chars, on the response text logged per call.
     */
    private static final int MAX_CONTENT_LEN = 2000;
    /**
     * Upper bound, in chars, on the stack trace in a network_exception entry.
     */
    private static final int MAX_ERROR_LOG_LEN = 600;

    /**
     * 未被忽略时，为请求附加 client_context_id 查询参数
     */
    static Response proceedWithContextId(Interceptor.Chain chain, Request request, boolean ignore) throws IOException {
        // The catch reports the request after the parameter was added, then rethrows so the caller
        // still sees the failure.
        try {
            String client_context_id = SensorsContextLogger.getInstance().getClientContextId();
            // addQueryParameter appends, so a URL that already holds client_context_id ends up
            // with two.
            if (!ignore && !TextUtils.isEmpty(client_context_id)) {
                HttpUrl url = request.url().newBuilder()
                        .addQueryParameter("client_context_id", client_context_id)
                        .build();
                request = request.newBuilder().url(url).build();
            }

            return chain.proceed(request);
        } catch (IOException e) {
            reportException(chain.call(), request, e);
            throw e;
        }
    }

    /**
     * Unlike reportNetworkException, this sends the stack trace untruncated.
     */
    public static void reportException(Call call, Request request, Exception e) {
        HashMap<String, String> params = buildErrorParams(call, request, e);
        final StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer, true));
        String stack = writer.toString();
        RemoteLogger.getInstance().log("http_exception", params, stack);
        upload("http_exception", params, stack);
    }

    static Response proceedAndLog(Interceptor.Chain chain, Request request) throws IOException {
        // elapsedRealtime is monotonic, so wall-clock changes during the call don't skew the
        // measured milliseconds.
        long beginTime = SystemClock.elapsedRealtime();
        String tag = request.tag(String.class);

        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            reportNetworkException(chain.call(), request, e);
            throw e;
        }

        // proceed returns once headers arrive, so body reading in logResponse is not part of this
        // time.
        int timetake = (int) (SystemClock.elapsedRealtime() - beginTime);
        logResponse(response, timetake, tag);
        return response;
    }

    private static void reportNetworkException(Call call, Request request, Exception e) {
        HashMap<String, String> params = buildErrorParams(call, request, e);
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer, true));
        String exception = writer.toString();
        // Example: a 1500-char stack trace is logged as its first 600 chars.
        if (exception.length() > MAX_ERROR_LOG_LEN) {
            exception = exception.substring(0, MAX_ERROR_LOG_LEN);
        }
        RemoteLogger.getInstance().log("network_exception", params, exception);
        upload("network_exception", params, exception);
    }

    private static HashMap<String, String> buildErrorParams(Call call, Request request, Exception e) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", request.url().toString());
        // The tag may be null; HashMap accepts null values.
        params.put("tag", request.tag(String.class));
        // isCanceled and isInterrupted separate a cancelled call or an interrupted thread from a
        // plain network failure.
        params.put("isCanceled", String.valueOf(call.isCanceled()));
        params.put("isInterrupted", String.valueOf(Thread.currentThread().isInterrupted()));
        params.put("thread", Thread.currentThread().getName());
        params.put("exception", e.getClass().getSimpleName());
        return params;
    }

    private static void logResponse(Response response, int timetaken, String tag) {
        // An IOException while reading either body is printed and swallowed, so a logging failure
        // never fails the call itself.
        try {
            String content = readResponseBody(response);
            String url = response.request().url().toString();
            String key;
            if (HttpClientManager.getInstance().getConfig().shouldIgnoreUrl(url)) {
                key = "fbcdn";
            } else {
                key = "http";
            }

            Map<String, String> params = new HashMap<>();
            params.put("url", url);
            params.put("code", String.valueOf(response.code()));
            params.put("time", String.valueOf(timetaken));
            params.put("method", response.request().method());
            params.put("body", readRequestBody(response.request()));
            params.put("tag", tag);
            RemoteLogger.getInstance().log(key, params, content);
            upload(key, params, content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String readRequestBody(Request request) throws IOException {
        // Example: a GET, a POST body without a content type, or multipart/form-data all log as
        // "".
        if (request == null || !"POST".equalsIgnoreCase(request.method()) || request.body() == null || request.body().contentType() == null) {
            return "";
        }
        String type = request.body().contentType().subtype();
        if (!"json".equalsIgnoreCase(type) && !"x-www-form-urlencoded".equalsIgnoreCase(type)) {
            return "";
        }

        // Copies the body into memory; ByteArrayOutputStream.toString() decodes it with the
        // platform default charset.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedSink bufferedSink = Okio.buffer(Okio.sink(baos));
        request.body().writeTo(bufferedSink);
        bufferedSink.flush();
        return baos.toString();
    }

    private static String readResponseBody(Response response) throws IOException {
        ResponseBody body = response.body();
        boolean isPlainText = false;
        Headers headers = response.headers();
        // UTF-8 is used when the content type names no charset.
        Charset charset = StandardCharsets.UTF_8;
        MediaType contentType = body.contentType();
        if (contentType != null) {
            charset = contentType.charset(StandardCharsets.UTF_8);
        }

        if (contentType != null && TextUtils.equals("json", contentType.subtype())) {
            isPlainText = true;
        }

        if (isPlainText) {
            BufferedSource source = response.body().source();
            // Buffers the whole body without consuming it, so the downstream reader still gets
            // every byte.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            // At the network layer a gzip body is still compressed, so a clone is decompressed and
            // the buffered original stays intact for the caller.
            if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                GzipSource gzippedResponseBody = null;
                try {
                    gzippedResponseBody = new GzipSource(buffer.clone());
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                } finally {
                    if (gzippedResponseBody != null) {
                        gzippedResponseBody.close();
                    }
                }
            }

            String content;
            if (!isPrintable(buffer)) {
                content = "binary data size=" + buffer.size();
            } else {
                // Reads from a clone so the buffer is not drained.
                content = buffer.clone().readString(charset);
            }

            // Example: 5000 chars of JSON are logged as the first 2000.
            if (content.length() > MAX_CONTENT_LEN) {
                content = content.substring(0, MAX_CONTENT_LEN);
            }

            return content;
        } else {
            // contentLength() is -1 when the length is unknown.
            return "content with type = " + contentType + " and length = " + (response.body() == null ? 0 : response.body().contentLength());
        }
    }


    /**
     * Checks at most the first 64 bytes and 16 code points. Any control character other than
     * whitespace marks the data as binary, so "{\"a\":1}\n" is printable and a leading NUL byte is
     * not.
     */
    private static boolean isPrintable(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16 && !prefix.exhausted(); ++i) {
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    private static void upload(String key, Map<String, String> props, String error) {
    }

}
