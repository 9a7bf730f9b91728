/*
 * A plain stand-in for the game's server, which is not rebuilt here: a loopback HTTP server
 * that records each request and answers it with what its caller set for the path (JSON, or an image's bytes).
 * /config answers with the server's clock; any other path without a reply answers {}.
 */
package org.eldatia.mintlib.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServerStub implements AutoCloseable {
    /** A request as the server saw it. */
    public static final class Seen {
        public final String method, path, authorization, body;

        Seen(String method, String path, String authorization, String body) {
            this.method = method;
            this.path = path;
            this.authorization = authorization;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path;
        }
    }

    private final HttpServer server;
    private final Map<String, byte[]> replies = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    public final List<Seen> requests = new CopyOnWriteArrayList<>();

    public GameServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give GetURL.baseUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public GameServerStub reply(String path, String json) {
        return reply(path, 200, json);
    }

    public GameServerStub reply(String path, int status, String json) {
        return reply(path, status, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers with raw bytes, such as an image. */
    public GameServerStub reply(String path, int status, byte[] body) {
        replies.put(path, body);
        statuses.put(path, status);
        return this;
    }

    /** The last request to a path, or null. */
    public Seen last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) if (requests.get(i).path.equals(path)) return requests.get(i);
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Seen(exchange.getRequestMethod(), path, exchange.getRequestHeaders().getFirst("Authorization"), body));
        byte[] bytes = replies.get(path);
        if (bytes == null) {
            String json = path.equals("/config") ? "{\"time\":" + System.currentTimeMillis() / 1000 + "}" : "{}";
            bytes = json.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(statuses.getOrDefault(path, 200), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
