// Stands in for the app's own HTTP API server: answers each path with what a run or test gives it, and keeps every request.
// It also stands in for the PK game server's websocket: each text message is answered from the answer for the path
// "/websocket/entry/TYPE" (TYPE the message's "type"). An answer of several lines, each a JSON object, answers in turn.
package com.vallenix.android.network.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
 * Websockets of the app's HTTP layer come to a socket of their own (its address in
 * {@link ApiHosts#WEBSOCKET_URL_PROPERTY}), which takes the upgrade and RFC 6455 text frames. Each
 * websocket to a path with no answers under it gets 404. Each
 * text message the client sends is kept as a request ("WS", its path, the message as body) and
 * answered with the answer for "PATH/TYPE" (TYPE the message's "type"), if there is one.
 * An answer of several lines, each a JSON object, answers in turn, HTTP requests and websocket
 * messages alike: the first request gets the first line, the next the next, and the last line
 * answers any later ones (a server whose state moves on: the PK state asked before the match and
 * again after it, a sentence's study steps). Any other answer (one JSON value, pretty-printed or
 * not) answers whole.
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
    /** How many requests or websocket messages each answer's key answered. */
    private final Map<String, Integer> answered = new ConcurrentHashMap<>();
    private HttpServer server;
    private ServerSocket webSockets;
    /** A websocket message's "type", which picks its answer. */
    private static final Pattern MESSAGE_TYPE = Pattern.compile("\"type\"\\s*:\\s*(\\d+)");
    private ProxySelector proxySelectorBefore;

    public static ApiStandIn start() throws IOException {
        ApiStandIn standIn = new ApiStandIn();
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        standIn.server.createContext("/", standIn::handle);
        standIn.server.start();
        standIn.webSockets = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(standIn::acceptWebSockets, "ApiStandIn websockets");
        accept.setDaemon(true);
        accept.start();
        System.setProperty(ApiHosts.WEBSOCKET_URL_PROPERTY, "http://127.0.0.1:" + standIn.webSockets.getLocalPort());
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
     * only requests meant for that host, before a file "PATH" does. A file named "PATH@NAME=VALUE" (e.g.
     * "detail.json@day_plan_id=22") answers only requests whose query has NAME=VALUE, before a file "PATH" does.
     */
    public ApiStandIn answerFiles(Path dir) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String path = "/" + dir.relativize(file).toString().replace(File.separatorChar, '/');
                int code = 200;
                String method = "";
                String param = "";
                if (path.matches(".*@[^/@=]+=[^/@]*")) {
                    param = "?" + path.substring(path.lastIndexOf('@') + 1);
                    path = path.substring(0, path.lastIndexOf('@'));
                }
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
                answers.put(method + host + path + param, answer);
                if (path.endsWith(".json")) {
                    answers.put(method + host + path.substring(0, path.length() - ".json".length()) + param, answer);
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
        System.clearProperty(ApiHosts.WEBSOCKET_URL_PROPERTY);
        ProxySelector.setDefault(proxySelectorBefore);
        if (server != null) {
            server.stop(0);
        }
        try {
            webSockets.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptWebSockets() {
        while (!webSockets.isClosed()) {
            try {
                Socket client = webSockets.accept();
                Thread connection = new Thread(() -> serveWebSocket(client), "ApiStandIn websocket");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serveWebSocket(Socket client) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            int ending = 0;
            while (ending < 4 && (b = in.read()) != -1) {
                head.write(b);
                ending = b == (ending % 2 == 0 ? '\r' : '\n') ? ending + 1 : (b == '\r' ? 1 : 0);
            }
            serveWebSocket(socket, head.toString("ISO-8859-1"));
        } catch (IOException closed) {
        }
    }

    private void serveWebSocket(Socket socket, String head) throws IOException {
        String[] requestLine = head.substring(0, head.indexOf("\r\n")).split(" ");
        URI target = URI.create(requestLine[1]);
        String path = target.getPath();
        String host = header(head, ApiHosts.ORIGINAL_HOST_HEADER);
        String meant = host != null ? host : header(head, "Host");
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
                    (header(head, "Sec-WebSocket-Key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11")
                            .getBytes(StandardCharsets.ISO_8859_1)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        boolean answered = answers.keySet().stream().anyMatch(key -> key.startsWith(path + "/"));
        requests.add(new Recorded(meant, requestLine[0], path, target.getRawQuery(),
                Collections.emptyMap(), "", answered ? 101 : 404));
        OutputStream out = socket.getOutputStream();
        if (!answered) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return;
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        java.io.DataInputStream in = new java.io.DataInputStream(socket.getInputStream());
        while (true) {
            int opcode = in.readUnsignedByte() & 0x0f;
            int second = in.readUnsignedByte();
            long length = second & 0x7f;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = new byte[4];
            if ((second & 0x80) != 0) {
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            if (opcode == 8) {
                sendFrame(out, 8, payload);
                return;
            } else if (opcode == 9) {
                sendFrame(out, 10, payload);
            } else if (opcode == 1) {
                String text = new String(payload, StandardCharsets.UTF_8);
                Matcher type = MESSAGE_TYPE.matcher(text);
                String key = type.find() ? path + "/" + type.group(1) : null;
                Answer answer = key != null ? answers.get(key) : null;
                requests.add(new Recorded(meant, "WS", path, null, Collections.emptyMap(), text,
                        answer != null ? 200 : 404));
                if (answer != null && answer.body != null) {
                    sendFrame(out, 1, inTurn(key, answer.body));
                }
            }
        }
    }

    private static void sendFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        }
        out.write(payload);
        out.flush();
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1)) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return null;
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
        String found = null;
        // an answer for one of the query's NAME=VALUE pairs ("PATH?NAME=VALUE") before the path's own
        List<String> suffixes = new ArrayList<>();
        if (exchange.getRequestURI().getRawQuery() != null) {
            for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
                suffixes.add("?" + param);
            }
        }
        suffixes.add("");
        for (String suffix : suffixes) {
            for (String key : new String[] {method + meant + path, meant + path, method + path, path}) {
                if (answer == null) {
                    answer = answers.get(key + suffix);
                    found = key + suffix;
                }
            }
        }
        int code = answer != null ? answer.code : 404;
        requests.add(new Recorded(meant, exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders(), body, code));
        byte[] out = answer != null && answer.body != null ? inTurn(found, answer.body) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    /**
     * The body for this use of an answer: of several lines, each a JSON object, the line in turn (the
     * last for any later use); otherwise the whole body.
     */
    private byte[] inTurn(String key, byte[] body) {
        String[] lines = new String(body, StandardCharsets.UTF_8).trim().split("\\s*\\n\\s*");
        for (String line : lines) {
            if (!line.startsWith("{") || !line.endsWith("}")) {
                return body;
            }
        }
        int sent = answered.merge(key, 1, Integer::sum) - 1;
        return lines[Math.min(sent, lines.length - 1)].getBytes(StandardCharsets.UTF_8);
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
