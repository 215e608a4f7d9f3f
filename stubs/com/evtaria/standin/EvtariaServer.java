package com.evtaria.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Evtaria server, which cannot be had here: a small HTTP server on 127.0.0.1, at the
 * port that the manifest's com.evtaria.SERVER_URL setting names. It keeps every request it gets, so
 * a run or a test can read what arrived; it registers users (POST /personalagent/user, ids made per
 * request) and answers their profile (GET /personalagent/user/NAME); it serves what was published
 * at a path (settings, an ad's HTML, the ad configuration, VPAID JSON, a video, an image). Other
 * POST and PUT requests are accepted with an empty JSON object, other GETs with 204 No Content.
 */
public final class EvtariaServer {

    /** The port of the manifest's com.evtaria.SERVER_URL. */
    public static final int PORT = 8642;

    /** One request as it arrived. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final byte[] body;

        Request(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String body() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static final class Content {
        final String type;
        final byte[] body;

        Content(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    public final List<Request> received = new CopyOnWriteArrayList<Request>();
    private final Map<String, Content> published = new ConcurrentHashMap<String, Content>();
    private final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
    private final AtomicInteger userCount = new AtomicInteger();
    private final HttpServer server;

    private EvtariaServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static EvtariaServer start() throws IOException {
        return new EvtariaServer(PORT);
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves body at path (query strings aside) from now on. */
    public void publish(String path, String contentType, byte[] body) {
        published.put(path, new Content(contentType, body));
    }

    public void publish(String path, String json) {
        publish(path, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The requests that came with this method to a path starting with pathPrefix. */
    public List<Request> received(String method, String pathPrefix) {
        List<Request> found = new ArrayList<Request>();
        for (Request request : received) {
            if (request.method.equals(method) && request.path.startsWith(pathPrefix)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The record of a registered user, which GET /personalagent/user/NAME answers. */
    public JSONObject user(String username) {
        return users.get(username);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        received.add(new Request(method, path, exchange.getRequestURI().getRawQuery(), body));
        try {
            if ("POST".equals(method) && "/personalagent/user".equals(path)) {
                reply(exchange, 200, "application/json", register(new String(body, StandardCharsets.UTF_8)));
            } else if ("GET".equals(method) && path.startsWith("/personalagent/user/")) {
                JSONObject user = users.get(path.substring("/personalagent/user/".length()));
                reply(exchange, user == null ? 404 : 200, "application/json", user == null ? "{}" : user.toString());
            } else if (published.containsKey(path)) {
                Content content = published.get(path);
                reply(exchange, 200, content.type, content.body);
            } else if ("GET".equals(method)) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                reply(exchange, 200, "application/json", "{}");
            }
        } catch (JSONException e) {
            reply(exchange, 400, "text/plain", e.getMessage());
        } finally {
            exchange.close();
        }
    }

    private String register(String requestBody) throws JSONException {
        JSONObject request = requestBody.isEmpty() ? new JSONObject() : new JSONObject(requestBody);
        int id = userCount.incrementAndGet();
        JSONObject user = new JSONObject();
        user.put("username", "user" + id + "-" + UUID.randomUUID().toString().substring(0, 8));
        user.put("password", UUID.randomUUID().toString());
        user.put("user_id", String.valueOf(id));
        user.put("access_token", UUID.randomUUID().toString());
        user.put("device_ids", request.optJSONObject("device_ids") == null ? new JSONObject() : request.optJSONObject("device_ids"));
        user.put("profile", new JSONObject());
        users.put(user.getString("username"), user);
        return user.toString();
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
