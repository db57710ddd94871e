/*
 * Stand-in for the app's servers (MAZ feed, search and user-sync API, TVOD API, BConnect, Adobe Pass,
 * analytics collectors): a small HTTP server on this machine, built on the JDK's
 * com.sun.net.httpserver, that serves its own data files in data/ (app settings, catalogue feed,
 * users) and keeps what the app saves in memory while it runs. Not the vendor's servers or code.
 */
package backend.app;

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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * start(0) picks a free port and returns it; point the app at baseUrl() (AppConfig.setBaseUrl).
 * The start command runs main, which serves on the port given (default 8080) until stopped.
 */
public class BackendServer {
    private final Path dataDir;
    private HttpServer server;
    private ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    Catalogue catalogue;
    Accounts accounts;

    public BackendServer() {
        this(defaultDataDir());
    }

    public BackendServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** The data folder: the system property backend.data, else data/ beside this source file. */
    static Path defaultDataDir() {
        String dir = System.getProperty("backend.data");
        if (dir != null) return Paths.get(dir);
        Path fromProject = Paths.get("stubs/backend/backend/app/data");
        if (Files.isDirectory(fromProject)) return fromProject;
        try {
            // target*/test-classes -> project folder
            Path classes = Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return classes.getParent().getParent().resolve("stubs/backend/backend/app/data");
        } catch (Exception e) {
            return fromProject;
        }
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        JsonObject app = readJson("app.json").getAsJsonObject();
        // The feed's URLs point at this server and its TV guide at today (UTC).
        String feed = Files.readString(dataDir.resolve("feed.json")).replace("${base}", baseUrl())
                .replace("${today}", LocalDate.now(ZoneOffset.UTC).toString());
        catalogue = new Catalogue(JsonParser.parseString(feed).getAsJsonObject());
        accounts = new Accounts(app, readJson("users.json").getAsJsonArray(), catalogue);
        routes.clear();
        new TvodApi(this).register();
        new MazApi(this).register();
        route("GET", "/images/([^/]+)\\.png", request -> Media.image(request.param(0), request.queryInt("w", 64)));
        route("GET", "/media/([^/]+)", request -> Media.file(request.param(0)));
        route("GET", "/live/([^/]+)", request -> { // a live channel's status: on air, unless its name ends in -off
            JsonObject status = new JsonObject();
            status.addProperty("id", request.param(0));
            status.addProperty("status", request.param(0).endsWith("-off") ? "idle" : "active");
            status.addProperty("current_event", request.param(0) + "-event");
            return Reply.ok(status);
        });
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        executor = null;
    }

    /** The mails sent to users while running (JSON: to, subject, ...), in order. */
    public List<JsonObject> mails() {
        return accounts == null ? List.of() : accounts.mails;
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve(name)));
    }

    // --- routing -------------------------------------------------------------------------------

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    /** path is a regular expression; its groups are the request's path parameters. */
    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            reply = Reply.error(500, "Server error: " + e);
        }
        byte[] body = reply.bytes != null ? reply.bytes : reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        int status = reply.status;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (reply.bytes != null && status == 200 && range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from < body.length) { // the rest of the file, as a paused download asks
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                body = java.util.Arrays.copyOfRange(body, from, body.length);
                status = 206;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(status, status == 204 || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = 0; at < body.length; at += 4096) {
                out.write(body, at, Math.min(4096, body.length - at));
                if (reply.pacing > 0) {
                    out.flush();
                    try {
                        Thread.sleep(reply.pacing);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getRawPath();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (!matcher.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(exchange.getRequestMethod())) continue;
            List<String> params = new ArrayList<>();
            for (int i = 1; i <= matcher.groupCount(); i++) params.add(decode(matcher.group(i)));
            return route.handler.handle(new Request(exchange, params));
        }
        return pathKnown ? Reply.error(405, "Method not allowed") : Reply.error(404, "Not found: " + path);
    }

    static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** One request: its path parameters, query, headers and JSON or form body. */
    static class Request {
        final HttpExchange exchange;
        final List<String> params;
        final Map<String, String> query = new LinkedHashMap<>();
        final String body;

        Request(HttpExchange exchange, List<String> params) throws IOException {
            this.exchange = exchange;
            this.params = params;
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        String param(int index) {
            return params.get(index);
        }

        String query(String name) {
            return query.get(name);
        }

        int queryInt(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (Exception e) {
                return fallback;
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The Authorization header's token, with or without "Bearer ". */
        String token() {
            String auth = header("Authorization");
            if (auth == null) return null;
            return auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth.trim();
        }

        JsonObject json() {
            if (body.isBlank()) return new JsonObject();
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        Map<String, String> form() {
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(body, form);
            return form;
        }

        private static void parseForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) into.put(decode(pair), "");
                else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    /** A status and a JSON body, or bytes of another type. */
    static class Reply {
        final int status;
        final String body;
        byte[] bytes;
        /** ms between the 4 KB pieces of the body; 0 sends it at once. */
        int pacing;
        String contentType = "application/json; charset=utf-8";

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        static Reply bytes(byte[] bytes, String contentType) {
            Reply reply = new Reply(200, null);
            reply.bytes = bytes;
            reply.contentType = contentType;
            return reply;
        }

        static Reply ok(JsonElement body) {
            return new Reply(200, body.toString());
        }

        static Reply created(JsonElement body) {
            return new Reply(201, body.toString());
        }

        static Reply noContent() {
            return new Reply(204, null);
        }

        static Reply error(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("success", false);
            body.addProperty("error", message);
            return new Reply(status, body.toString());
        }

        static Reply success() {
            JsonObject body = new JsonObject();
            body.addProperty("success", true);
            return ok(body);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer();
        int port = backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend at http://localhost:" + port + " (data: " + backend.dataDir + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        Thread.currentThread().join();
    }
}
