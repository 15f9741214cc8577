// Stands in for the app's own HTTP API server: answers each path with what a run or test gives it, and keeps every request.
package com.vallenix.android.network.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import unnamed.ApiHosts;

/**
 * A local HTTP server on 127.0.0.1. {@link #start()} points {@link ApiHosts} at it through the
 * system property {@link ApiHosts#BASE_URL_PROPERTY}, and so every request of the app's HTTP layer,
 * whatever host the code names; {@link #stop()} clears the property.
 * A path with no answer gets 404 and an empty body.
 * Plain http requests that go round the app's HTTP layer (Java's own HttpURLConnection, as
 * ExoPlayer's media streams) take the stand-in as their proxy, so they are answered the same way,
 * by their host and path.
 */
public class ApiStandIn {

    /** One request as the app sent it. */
    public static class Recorded {
        /**
         * The host the request was meant for, as the app's HTTP layer names it in
         * {@link ApiHosts#ORIGINAL_HOST_HEADER}; for a url built on the base URL itself (through
         * {@link ApiHosts}), the stand-in's own "127.0.0.1:port".
         */
        public final String host;
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;
        /** The status the stand-in answered with. */
        public final int code;

        Recorded(String host, String method, String path, String query, Map<String, List<String>> headers, String body,
                int code) {
            this.host = host;
            this.code = code;
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    private static class Answer {
        final int code;
        final byte[] body;

        Answer(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }

    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger answering = new AtomicInteger();
    private HttpServer server;
    private ProxySelector proxySelectorBefore;

    public static ApiStandIn start() throws IOException {
        ApiStandIn standIn = new ApiStandIn();
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        standIn.server.createContext("/", standIn::handle);
        standIn.server.start();
        System.setProperty(ApiHosts.BASE_URL_PROPERTY, standIn.baseUrl());
        standIn.proxySelectorBefore = ProxySelector.getDefault();
        ProxySelector.setDefault(standIn.new MediaProxySelector());
        return standIn;
    }

    /** "http://127.0.0.1:port", without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every later request to this path (query ignored) gets this status and body. */
    public ApiStandIn answer(String path, int code, String body) {
        answers.put(path, new Answer(code, body == null ? null : body.getBytes(StandardCharsets.UTF_8)));
        return this;
    }

    /** A file's bytes as they are (an EPUB, an image), code 200. */
    public ApiStandIn answer(String path, byte[] body) {
        answers.put(path, new Answer(200, body));
        return this;
    }

    public ApiStandIn answer(String path, String json) {
        return answer(path, 200, json);
    }

    /** Every later request of this method ("GET", "POST"...) to this path, before an answer for any method. */
    public ApiStandIn answer(String method, String path, String json) {
        return answer(method + " " + path, 200, json);
    }

    /**
     * Answers each path from the file of that relative path under dir, code 200, the file's text as
     * the body; "a/b.json" answers both "/a/b.json" and "/a/b". A file named "PATH@CODE" answers
     * with that status code; one named "PATH@METHOD" (e.g. "product.json@POST") answers only that
     * method's requests, before a file "PATH" does. A file under a first folder whose name has a dot, "HOST/PATH", answers
     * only requests meant for that host, before a file "PATH" does.
     */
    public ApiStandIn answerFiles(Path dir) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String path = "/" + dir.relativize(file).toString().replace(File.separatorChar, '/');
                int code = 200;
                String method = "";
                if (path.matches(".*@[A-Z]+")) {
                    method = path.substring(path.lastIndexOf('@') + 1) + " ";
                    path = path.substring(0, path.lastIndexOf('@'));
                }
                if (path.matches(".*@\\d{3}")) {
                    code = Integer.parseInt(path.substring(path.length() - 3));
                    path = path.substring(0, path.length() - 4);
                }
                String host = "";
                if (path.indexOf('/', 1) > 0 && path.substring(1, path.indexOf('/', 1)).contains(".")) {
                    host = path.substring(1, path.indexOf('/', 1));
                    path = path.substring(host.length() + 1);
                }
                Answer answer = new Answer(code, Files.readAllBytes(file));
                answers.put(method + host + path, answer);
                if (path.endsWith(".json")) {
                    answers.put(method + host + path.substring(0, path.length() - ".json".length()), answer);
                }
            }
        }
        return this;
    }

    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public List<Recorded> requests(String path) {
        List<Recorded> found = new ArrayList<>();
        for (Recorded r : requests()) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** Whether a request is being answered now. */
    public boolean answering() {
        return answering.get() > 0;
    }

    public void stop() {
        System.clearProperty(ApiHosts.BASE_URL_PROPERTY);
        ProxySelector.setDefault(proxySelectorBefore);
        if (server != null) {
            server.stop(0);
        }
    }

    /** Sends plain http to another host through the stand-in; the rest goes as it went before. */
    private class MediaProxySelector extends ProxySelector {
        @Override
        public List<Proxy> select(URI uri) {
            String host = uri.getHost();
            if ("http".equalsIgnoreCase(uri.getScheme()) && host != null && !host.equals("localhost")
                    && !host.startsWith("127.")) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getAddress()));
            }
            return proxySelectorBefore != null ? proxySelectorBefore.select(uri)
                    : Collections.singletonList(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        answering.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            answering.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String host = exchange.getRequestHeaders().getFirst(ApiHosts.ORIGINAL_HOST_HEADER);
        String meant = host != null ? host : exchange.getRequestHeaders().getFirst("Host");
        String method = exchange.getRequestMethod() + " ";
        Answer answer = null;
        for (String key : new String[] {method + meant + path, meant + path, method + path, path}) {
            if (answer == null) {
                answer = answers.get(key);
            }
        }
        int code = answer != null ? answer.code : 404;
        requests.add(new Recorded(meant, exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders(), body, code));
        byte[] out = answer != null && answer.body != null ? answer.body : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
