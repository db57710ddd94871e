/*
 * Runs a local HTTP server on a free loopback port: GET settings paths return the config or
 * message JSON registered with addApp and setMessages, and messages default to an empty array for
 * a registered app. POST event paths take one event object or an array of them, and the whole
 * batch is rejected if any entry has no action. Each accepted event then updates profiles, tokens
 * and deletions under the instance lock, and is queued for awaitEvent and receivedEvents. Create
 * it with start and shut it down with stop.
 */
package backend.push;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the push SDK's servers (com.velsarix.android): the remote application config, the
 * in-app message groups, the event stream and the subscribe endpoint, on a free local port. It
 * keeps what the events say: subscriber profiles (profile, append, remove, external id, locale),
 * subscriptions and their tokens, and user deletion requests.
 */
public final class PushServer {
    private final HttpServer server;
    private final Map<String, String> configs = new HashMap<>();
    private final Map<String, String> messages = new HashMap<>();
    private final Map<String, JsonObject> profiles = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<String> deleted = new ArrayList<>();
    private final LinkedBlockingQueue<JsonObject> events = new LinkedBlockingQueue<>();
    private final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());

    private PushServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/domain-settings/", this::settings);
        server.createContext("/event-stream", ex -> receive(ex, false));
        server.createContext("/allow", ex -> receive(ex, true));
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static PushServer start() throws IOException {
        PushServer push = new PushServer();
        push.server.start();
        return push;
    }

    public void stop() {
        server.stop(0);
    }

    /** Base url to hand to the SDK, e.g. http://localhost:41234. */
    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** Registers an application: its config JSON is served to the SDK under its app key. */
    public synchronized void addApp(String appKey, String configJson) {
        configs.put(appKey, configJson);
    }

    /** The in-app message groups (a JSON array) served for an app key. */
    public synchronized void setMessages(String appKey, String groupsJson) {
        messages.put(appKey, groupsJson);
    }

    /** Waits up to the timeout for the next event whose action matches; null if none came. */
    public JsonObject awaitEvent(String action, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        for (long left = timeoutMillis; left > 0; left = end - System.currentTimeMillis()) {
            JsonObject event = events.poll(left, TimeUnit.MILLISECONDS);
            if (event != null && action.equals(event.get("action").getAsString())) return event;
        }
        return null;
    }

    public List<JsonObject> receivedEvents() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public synchronized JsonObject profile(String userId) {
        JsonObject profile = profiles.get(userId);
        return profile == null ? new JsonObject() : profile.deepCopy();
    }

    public synchronized String token(String userId) {
        return tokens.get(userId);
    }

    public synchronized boolean isDeleted(String userId) {
        return deleted.contains(userId);
    }

    // GET /domain-settings/<app key>/native/android/config | /messages
    private void settings(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        if (!"GET".equals(ex.getRequestMethod()) || parts.length != 6) {
            reply(ex, 405, "");
            return;
        }
        String appKey = parts[2];
        String body;
        synchronized (this) {
            body = "config".equals(parts[5]) ? configs.get(appKey) : "messages".equals(parts[5]) ? messages.getOrDefault(appKey, configs.containsKey(appKey) ? "[]" : null) : null;
        }
        if (body == null) {
            reply(ex, 404, "{\"error\":\"unknown application\"}");
            return;
        }
        ex.getResponseHeaders().add("etag", Integer.toHexString(body.hashCode()));
        reply(ex, 200, body);
    }

    // POST /event-stream and /allow: one event object or an array of them
    private void receive(HttpExchange ex, boolean subscribe) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            reply(ex, 405, "");
            return;
        }
        JsonElement payload;
        try (InputStream in = ex.getRequestBody()) {
            payload = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            reply(ex, 400, "{\"error\":\"malformed event\"}");
            return;
        }
        JsonArray batch = new JsonArray();
        if (payload.isJsonArray()) batch = payload.getAsJsonArray(); else if (payload.isJsonObject()) batch.add(payload);
        for (JsonElement element : batch) {
            if (!element.isJsonObject() || !element.getAsJsonObject().has("action")) {
                reply(ex, 400, "{\"error\":\"event without action\"}");
                return;
            }
        }
        for (JsonElement element : batch) apply(element.getAsJsonObject(), subscribe);
        reply(ex, 202, "");
    }

    private synchronized void apply(JsonObject event, boolean subscribe) {
        String action = event.get("action").getAsString();
        String user = event.has("velsarix_unique_user_id") && !event.get("velsarix_unique_user_id").isJsonNull()
                ? event.get("velsarix_unique_user_id").getAsString() : "";
        JsonObject data = event.has("data") && event.get("data").isJsonObject() ? event.getAsJsonObject("data") : new JsonObject();
        JsonObject profile = profiles.computeIfAbsent(user, k -> new JsonObject());
        switch (action) {
            case "profile":
                for (Map.Entry<String, JsonElement> e : data.entrySet()) profile.add(e.getKey(), e.getValue());
                break;
            case "profile_append":
            case "profile_remove":
                for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                    JsonArray values = profile.has(e.getKey()) && profile.get(e.getKey()).isJsonArray()
                            ? profile.getAsJsonArray(e.getKey()) : new JsonArray();
                    for (JsonElement v : e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : new JsonArray()) {
                        if (action.equals("profile_append")) values.add(v); else values.remove(v);
                    }
                    profile.add(e.getKey(), values);
                }
                break;
            case "udr":
                profiles.remove(user);
                tokens.remove(user);
                if (!deleted.contains(user)) deleted.add(user);
                break;
            case "unsubscribed":
            case "manual_unsubscribed":
                tokens.remove(user);
                break;
            default:
                break;
        }
        if ((subscribe || action.equals("subscription_changed")) && event.has("token") && !event.get("token").isJsonNull()) {
            tokens.put(user, event.get("token").getAsString());
        }
        received.add(event);
        events.add(event);
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
