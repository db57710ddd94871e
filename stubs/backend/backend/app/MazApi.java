/*
 * Stand-in backend (see BackendServer): the MAZ API the app's MazConnectAPIRequest calls (app feed,
 * search, user sync: sign in/up, device sign-in, saved items, push settings; analytics collectors,
 * including Measurement Protocol hits at /collect),
 * the BConnect account API and the Adobe Pass steps of the TVE sign-in.
 */
package backend.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import backend.app.Accounts.User;
import backend.app.BackendServer.Reply;
import backend.app.BackendServer.Request;

class MazApi {
    private static final String USER_SYNC = "/user_sync/api/v2/";
    private final BackendServer server;
    private final Accounts accounts;
    private final Catalogue catalogue;
    /** Device sign-in codes of the MAZ flow: code -> email of the user who confirmed it ("" while pending). */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Adobe Pass clients (id -> secret) and access tokens. */
    private final Map<String, String> adobeClients = new ConcurrentHashMap<>();
    private final Map<String, String> adobeTokens = new ConcurrentHashMap<>();

    MazApi(BackendServer server) {
        this.server = server;
        this.accounts = server.accounts;
        this.catalogue = server.catalogue;
    }

    void register() {
        server.route("GET", "/feeds/([^/]+)", this::feed);
        server.route("GET", "/search", this::search);
        server.route("POST", USER_SYNC + "app_users/sign_in", this::signIn);
        server.route("POST", USER_SYNC + "app_users", this::signUp);
        server.route("POST", USER_SYNC + "app_users/token", this::deviceCode);
        server.route("POST", USER_SYNC + "app_users/activate", this::activate);
        server.route("GET", USER_SYNC + "app_users/polling/([^/]+)", this::poll);
        server.route("POST", USER_SYNC + "saved_items", this::saveArticle);
        server.route("GET", USER_SYNC + "saved_items", this::savedArticles);
        server.route("POST", USER_SYNC + "push_notifications", request -> {
            User user = accounts.session(request.token());
            if (user == null) return Reply.error(401, accounts.message("unauthorized"));
            user.pushSettings = request.json();
            return Reply.created(user.pushSettings);
        });
        server.route("POST", "/v1/purchases/(amazon|print)", this::linkPurchase);
        server.route("POST", "/analytics", request -> collect(request, request.json()));
        // Every GET /collect hit is answered here with a JSON body giving a success flag and a
        // running hit count, unlike the Google Analytics Measurement Protocol, whose /collect
        // endpoint answers with a small GIF image.
        server.route("GET", "/collect", request -> {
            JsonObject hit = new JsonObject();
            request.query.forEach(hit::addProperty);
            return collect(request, hit);
        });
        server.route("POST", "/mp/collect", request -> {
            JsonObject hit = request.json();
            hit.addProperty("measurement_id", request.query("measurement_id"));
            collect(request, hit);
            return Reply.noContent();
        });
        server.route("POST", "/bconnect/users/sign_in", this::bconnectSignIn);
        server.route("POST", "/bconnect/users", this::bconnectSignUp);
        server.route("POST", "/bconnect/users/(twitter|facebook)", this::bconnectSocial);
        server.route("POST", "/adobe/o/client/register", this::adobeRegister);
        server.route("POST", "/adobe/o/client/token", this::adobeToken);
        server.route("POST", "/adobe/reggie/v1/([^/]+)/regcode", this::adobeRegcode);
    }

    private boolean keyMatches(Request request) {
        String key = request.query("key") != null ? request.query("key") : request.query("api_token");
        return accounts.app.get("maz_key").getAsString().equals(key);
    }

    /** The app's feed, for the policy's signature or a "<locale_id>-<language>" key. */
    private Reply feed(Request request) {
        JsonObject policy = accounts.app.getAsJsonObject("policy");
        String key = String.valueOf(request.query("key"));
        boolean known = key.equals(accounts.signature());
        for (var language : policy.getAsJsonArray("languages")) {
            known |= key.equals(policy.get("locale_id").getAsString() + "-" + language.getAsString());
        }
        if (!accounts.app.get("app_id").getAsString().equals(request.param(0))) return Reply.error(404, accounts.message("not_found"));
        return known ? Reply.ok(catalogue.feed) : Reply.error(401, accounts.message("unauthorized"));
    }

    private Reply search(Request request) {
        if (!keyMatches(request)) return Reply.error(401, accounts.message("unauthorized"));
        String query = request.query("q");
        return Reply.ok(catalogue.search(query == null ? "" : query));
    }

    private JsonObject loginAnswer(User user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("user_id", Integer.parseInt(user.identifier.replaceAll("\\D", "0")));
        answer.addProperty("auth_token", accounts.signIn(user));
        answer.addProperty("email", user.email);
        answer.addProperty("display_name", Catalogue.text(user.data, "display_name"));
        return answer;
    }

    /** A refusal the app reads from the body: {"success": false, "error": "..."} with status 200. */
    private Reply refusal(String messageKey) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error", accounts.message(messageKey));
        return Reply.ok(answer);
    }

    /** E-mail sign in (login_type 0): the stored user with that password. */
    private Reply signIn(Request request) {
        JsonObject appUser = request.json().getAsJsonObject("app_user");
        if (appUser == null) return refusal("invalid_login");
        User user = accounts.check(Catalogue.text(appUser, "email"), Catalogue.text(appUser, "password"));
        return user == null ? refusal("invalid_login") : Reply.ok(loginAnswer(user));
    }

    /**
     * Sign up by login_type: 1 e-mail (force signs in an existing user with the right password),
     * 2 Facebook, 4 Twitter, 6 Google (the account of that social id, made on first use), or a
     * guest user for a device_id.
     */
    private Reply signUp(Request request) {
        JsonObject body = request.json();
        JsonObject appUser = body.getAsJsonObject("app_user");
        if (appUser == null) return refusal("invalid_login");
        int type = appUser.has("login_type") ? appUser.get("login_type").getAsInt() : -1;
        String socialId;
        switch (type) {
            case 1: {
                String email = Catalogue.text(appUser, "email");
                String password = Catalogue.text(appUser, "password");
                User existing = accounts.check(email, password);
                if (existing != null && Catalogue.flag(body, "force")) return Reply.ok(loginAnswer(existing));
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return refusal("invalid_email");
                if (password == null || password.length() < 6) return refusal("short_password");
                User user = accounts.register(email, password);
                if (user == null) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("success", false);
                    answer.addProperty("already_exists", true);
                    JsonArray errors = new JsonArray();
                    errors.add("Email " + accounts.message("email_taken"));
                    answer.add("errors", errors);
                    return Reply.ok(answer);
                }
                return Reply.ok(loginAnswer(user));
            }
            case 2:
                socialId = "facebook:" + Catalogue.text(appUser, "fb_token");
                break;
            case 4:
                socialId = "twitter:" + Catalogue.text(appUser, "twitter_id");
                break;
            case 6:
                socialId = "google:" + Catalogue.text(appUser, "google_id");
                break;
            default:
                String device = Catalogue.text(appUser, "device_id");
                if (device == null || device.isEmpty()) return refusal("invalid_login");
                socialId = "device:" + device;
        }
        if (socialId.endsWith(":null") || socialId.endsWith(":")) return refusal("invalid_login");
        User user = accounts.byEmail(socialId);
        if (user == null) user = accounts.register(socialId, UUID.randomUUID().toString());
        return Reply.ok(loginAnswer(user));
    }

    private Reply deviceCode(Request request) {
        String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        codes.put(code, "");
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("sign_in_url", server.baseUrl() + USER_SYNC + "app_users/activate?code=" + code);
        answer.addProperty("polling_url", "/polling/" + code);
        return Reply.ok(answer);
    }

    /** The website step: the user confirms the code with e-mail and password. */
    private Reply activate(Request request) {
        String code = request.query("code");
        Map<String, String> form = request.form();
        if (code == null || !codes.containsKey(code)) return Reply.error(404, accounts.message("unknown_code"));
        User user = accounts.check(form.get("email"), form.get("password"));
        if (user == null) return Reply.error(401, accounts.message("invalid_login"));
        codes.put(code, user.email);
        return Reply.success();
    }

    private Reply poll(Request request) {
        String email = codes.get(request.param(0));
        if (email == null) return refusal("unknown_code");
        if (email.isEmpty()) {
            JsonObject pending = new JsonObject();
            pending.addProperty("success", false);
            return Reply.ok(pending);
        }
        codes.remove(request.param(0));
        return Reply.ok(loginAnswer(accounts.byEmail(email)));
    }

    private Reply saveArticle(Request request) {
        User user = accounts.session(request.token());
        if (user == null) return Reply.error(401, accounts.message("unauthorized"));
        JsonObject item = catalogue.byIdentifier(Catalogue.text(request.json(), "identifier"));
        if (item == null || Catalogue.text(item, "cid") == null) return Reply.error(404, accounts.message("not_found"));
        synchronized (user) {
            if (!user.saved.contains(Catalogue.text(item, "cid"))) user.saved.add(Catalogue.text(item, "cid"));
        }
        return Reply.success();
    }

    private Reply savedArticles(Request request) {
        User user = accounts.session(request.token());
        if (user == null) return Reply.error(401, accounts.message("unauthorized"));
        if (!keyMatches(request)) return Reply.error(401, accounts.message("unauthorized"));
        JsonArray contents = new JsonArray();
        synchronized (user) {
            for (String cid : user.saved) contents.add(catalogue.entry(catalogue.byCid(cid)));
        }
        JsonObject answer = new JsonObject();
        answer.add("contents", contents);
        answer.addProperty("lastPage", true);
        return Reply.ok(answer);
    }

    /**
     * Links a store receipt or print subscription to the signed-in user: kept as reported, with the
     * store it came from; nothing is unlocked by it here.
     */
    private Reply linkPurchase(Request request) {
        User user = accounts.session(request.token());
        if (user == null || !keyMatches(request)) return Reply.error(401, accounts.message("unauthorized"));
        JsonObject purchase = request.json();
        if (Catalogue.text(purchase, "product_id") == null) return Reply.error(422, accounts.message("not_found"));
        purchase.addProperty("store", request.param(0));
        synchronized (user) {
            user.purchases.add(purchase);
        }
        return Reply.created(purchase);
    }

    private Reply collect(Request request, JsonObject hit) {
        synchronized (accounts.analyticsHits) {
            accounts.analyticsHits.add(hit);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", "hit " + accounts.analyticsHits.size());
        return Reply.ok(answer);
    }

    // --- BConnect ------------------------------------------------------------------------------

    private JsonObject bconnectAnswer(User user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("token", accounts.signIn(user));
        answer.addProperty("user_id", user.identifier);
        return answer;
    }

    private Reply bconnectSignIn(Request request) {
        JsonObject info = request.json().getAsJsonObject("info");
        User user = info == null ? null : accounts.check(Catalogue.text(info, "email"), Catalogue.text(info, "password"));
        return user == null ? Reply.error(401, accounts.message("invalid_login")) : Reply.ok(bconnectAnswer(user));
    }

    private Reply bconnectSignUp(Request request) {
        JsonObject info = request.json().getAsJsonObject("info");
        if (info == null) return Reply.error(422, accounts.message("invalid_email"));
        String password = Catalogue.text(info, "password");
        if (password == null || password.length() < 6) return Reply.error(422, accounts.message("short_password"));
        User user = accounts.register(Catalogue.text(info, "email"), password);
        return user == null ? Reply.error(422, accounts.message("email_taken")) : Reply.created(bconnectAnswer(user));
    }

    private Reply bconnectSocial(Request request) {
        JsonObject info = request.json().getAsJsonObject("info");
        String token = info == null ? null : Catalogue.text(info, "token");
        if (token == null || token.isEmpty()) return Reply.error(401, accounts.message("invalid_login"));
        String id = request.param(0) + ":" + token;
        User user = accounts.byEmail(id);
        if (user == null) user = accounts.register(id, UUID.randomUUID().toString());
        return Reply.ok(bconnectAnswer(user));
    }

    // --- Adobe Pass ----------------------------------------------------------------------------

    /** Registers a client that shows the software statement of the feed's TVE settings. */
    private Reply adobeRegister(Request request) {
        JsonObject tve = catalogue.feed.getAsJsonObject("tve");
        JsonObject data = tve == null ? null : tve.getAsJsonObject("data");
        String statement = Catalogue.text(request.json(), "software_statement");
        if (statement == null || !statement.equals(Catalogue.text(data, "software_statement"))) {
            return Reply.error(400, accounts.message("unknown_client"));
        }
        String id = UUID.randomUUID().toString();
        String secret = UUID.randomUUID().toString();
        adobeClients.put(id, secret);
        JsonObject answer = new JsonObject();
        answer.addProperty("client_id", id);
        answer.addProperty("client_secret", secret);
        return Reply.created(answer);
    }

    private Reply adobeToken(Request request) {
        Map<String, String> form = request.form();
        String secret = adobeClients.get(String.valueOf(form.get("client_id")));
        if (!"client_credentials".equals(form.get("grant_type")) || secret == null || !secret.equals(form.get("client_secret"))) {
            return Reply.error(401, accounts.message("unknown_client"));
        }
        String token = UUID.randomUUID().toString();
        adobeTokens.put(token, form.get("client_id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", 3600);
        return Reply.ok(answer);
    }

    private Reply adobeRegcode(Request request) {
        if (request.token() == null || !adobeTokens.containsKey(request.token())) return Reply.error(401, accounts.message("unauthorized"));
        String deviceId = request.form().get("deviceId");
        if (deviceId == null || deviceId.isEmpty()) return Reply.error(422, accounts.message("unknown_code"));
        JsonObject info = new JsonObject();
        info.addProperty("deviceId", deviceId);
        info.addProperty("deviceInfo", request.param(0) + " device " + deviceId);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", UUID.randomUUID().toString());
        answer.addProperty("code", UUID.randomUUID().toString().substring(0, 7).toUpperCase());
        answer.add("info", info);
        return Reply.created(answer);
    }
}
