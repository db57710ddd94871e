/*
 * Stand-in backend (see BackendServer): the TVOD API the app's TvodConnectAPIRequest calls (paths of
 * TvodApiConstant): policy, sign in/up/out, password reset mail, device sign-in, streams, saved items, entitlements,
 * dynamic lists, downloads, parental lock, push settings and app usage.
 */
package backend.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.app.Accounts.User;
import backend.app.BackendServer.Reply;
import backend.app.BackendServer.Request;

class TvodApi {
    private final BackendServer server;
    private final Accounts accounts;
    private final Catalogue catalogue;

    TvodApi(BackendServer server) {
        this.server = server;
        this.accounts = server.accounts;
        this.catalogue = server.catalogue;
    }

    /** A handler that needs a signed-in user; 401 without one. */
    interface UserHandler {
        Reply handle(Request request, User user) throws Exception;
    }

    private BackendServer.Handler signedIn(UserHandler handler) {
        return request -> {
            User user = accounts.session(request.token());
            return user == null ? Reply.error(401, accounts.message("unauthorized")) : handler.handle(request, user);
        };
    }

    void register() {
        server.route("POST", "/policy", this::policy);
        server.route("POST", "/app_users/sign_in", this::signIn);
        server.route("POST", "/app_users", this::signUp);
        server.route("POST", "/app_users/password", this::passwordReset);
        server.route("POST", "/app_users/logout", request -> {
            if (accounts.session(request.token()) == null) return Reply.error(401, accounts.message("unauthorized"));
            accounts.signOut(request.token());
            return Reply.noContent();
        });
        server.route("POST", "/device_codes", this::deviceCode);
        server.route("POST", "/device_codes/activate", this::activateDeviceCode);
        server.route("GET", "/device_codes/([^/]+)", this::pollDeviceCode);
        server.route("GET", "/v1/streams", signedIn(this::streams));
        server.route("POST", "/v1/streams", signedIn(this::saveStream));
        server.route("POST", "/v1/streams/anonymous", this::anonymousStream);
        server.route("POST", "/v1/saved_items", signedIn(this::saveItem));
        server.route("GET", "/v1/saved_items", signedIn((request, user) -> page(request, user.saved)));
        server.route("DELETE", "/v1/saved_items/([^/]+)", signedIn((request, user) ->
                user.saved.remove(request.param(0)) ? Reply.success() : Reply.error(404, accounts.message("not_saved"))));
        server.route("POST", "/v1/entitlements", signedIn(this::saveEntitlement));
        server.route("GET", "/v1/entitlements", signedIn(this::entitlements));
        server.route("POST", "/v1/app_usages", request -> {
            JsonObject usage = request.json();
            if (!accounts.app.get("app_id").getAsString().equals(Catalogue.text(usage, "app_id"))) {
                return Reply.error(400, accounts.message("app_id_mismatch"));
            }
            synchronized (accounts.appUsages) {
                accounts.appUsages.add(usage);
            }
            return Reply.created(usage);
        });
        server.route("GET", "/v1/collections/([^/]+)", signedIn(this::collection));
        server.route("POST", "/v1/downloaded_items", signedIn(this::postDownloads));
        server.route("POST", "/v1/downloaded_items/delete", signedIn(this::deleteDownloads));
        server.route("GET", "/v1/downloaded_items/get_url", signedIn(this::downloadUrl));
        server.route("GET", "/v1/downloaded_items", signedIn(this::downloads));
        server.route("GET", "/v1/parental_access", signedIn(this::parentalAccess));
        server.route("POST", "/v1/parental_access", signedIn(this::setAccessCode));
        server.route("POST", "/v1/parental_access/validate", signedIn(this::validateAccessCode));
        server.route("POST", "/v1/parental_access/reset_email", signedIn(this::resetByEmail));
        server.route("POST", "/v1/parental_access/reset_code", signedIn(this::resetCodeLink));
        server.route("POST", "/v1/parental_access/set_rating", signedIn(this::setRating));
        server.route("GET", "/v1/profiles/([^/]+)", signedIn(this::profile));
        server.route("POST", "/v1/push_notifications", signedIn((request, user) -> {
            user.pushSettings = request.json();
            return Reply.created(user.pushSettings);
        }));
    }

    private boolean appMatches(String appId, String key) {
        return accounts.app.get("app_id").getAsString().equals(appId) && accounts.app.get("tvod_key").getAsString().equals(key);
    }

    /** The app's region and languages; the requested language comes first when the app has it. */
    private Reply policy(Request request) {
        JsonObject body = request.json();
        String appId = body.has("app_id") ? Catalogue.text(body, "app_id") : Catalogue.text(body, "appId");
        if (!appMatches(appId, Catalogue.text(body, "key"))) return Reply.error(400, accounts.message("app_id_mismatch"));
        JsonObject policy = accounts.app.getAsJsonObject("policy").deepCopy();
        String language = Catalogue.text(body, "language");
        JsonArray languages = policy.getAsJsonArray("languages");
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).getAsString().equals(language)) {
                languages.set(i, languages.get(0));
                languages.set(0, body.get("language"));
            }
        }
        policy.addProperty("signature", accounts.signature());
        return Reply.ok(policy);
    }

    private Reply signIn(Request request) {
        JsonObject body = request.json();
        JsonObject appUser = body.getAsJsonObject("app_user");
        if (appUser == null || !appMatches(Catalogue.text(appUser, "app_id"), Catalogue.text(body, "key"))) {
            return Reply.error(400, accounts.message("app_id_mismatch"));
        }
        User user = accounts.check(Catalogue.text(appUser, "email"), Catalogue.text(appUser, "password"));
        if (user == null) return Reply.error(401, accounts.message("invalid_login"));
        return Reply.ok(accounts.loginAnswer(user, accounts.signIn(user)));
    }

    private Reply signUp(Request request) {
        JsonObject body = request.json();
        JsonObject appUser = body.getAsJsonObject("app_user");
        if (appUser == null || !appMatches(Catalogue.text(appUser, "app_id"), Catalogue.text(body, "key"))) {
            return Reply.error(400, accounts.message("app_id_mismatch"));
        }
        String email = Catalogue.text(appUser, "email");
        String password = Catalogue.text(appUser, "password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fieldError("email", "invalid_email");
        if (password == null || password.length() < 6) return fieldError("password", "short_password");
        User user = accounts.register(email, password);
        if (user == null) return fieldError("email", "email_taken");
        return Reply.created(accounts.loginAnswer(user, accounts.signIn(user)));
    }

    /** A known user's email gets a reset mail (Accounts.mails); an unknown one is refused. */
    private Reply passwordReset(Request request) {
        JsonObject body = request.json();
        JsonObject appUser = body.getAsJsonObject("app_user");
        if (appUser == null || !appMatches(Catalogue.text(appUser, "app_id"), Catalogue.text(body, "key"))) {
            return Reply.error(400, accounts.message("app_id_mismatch"));
        }
        User user = accounts.byEmail(Catalogue.text(appUser, "email"));
        if (user == null) return Reply.error(404, accounts.message("unknown_email"));
        JsonObject mail = new JsonObject();
        mail.addProperty("to", user.email);
        mail.addProperty("subject", accounts.message("reset_password_subject"));
        mail.addProperty("reset_password_token", UUID.randomUUID().toString());
        accounts.mails.add(mail);
        return Reply.success();
    }

    /** A 422 with a message for one field ({"errors": {"email": ["..."]}}). */
    private Reply fieldError(String field, String messageKey) {
        JsonObject errors = new JsonObject();
        JsonArray messages = new JsonArray();
        messages.add(accounts.message(messageKey));
        errors.add(field, messages);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return new Reply(422, body.toString());
    }

    /** A code the user confirms on the website (POST /device_codes/activate) while the app polls. */
    private Reply deviceCode(Request request) {
        JsonObject body = request.json();
        JsonObject appUser = body.getAsJsonObject("app_user");
        if (appUser == null || !appMatches(Catalogue.text(appUser, "app_id"), Catalogue.text(body, "key"))) {
            return Reply.error(400, accounts.message("app_id_mismatch"));
        }
        String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        accounts.deviceCodes.put(code, PENDING);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("sign_in_url", server.baseUrl() + "/device_codes/activate?code=" + code);
        answer.addProperty("polling_url", "device_codes/" + code);
        return Reply.ok(answer);
    }

    /** A placeholder user for codes not confirmed yet (the map holds no nulls). */
    private static final User PENDING = new User(pendingData());

    private static JsonObject pendingData() {
        JsonObject data = new JsonObject();
        data.addProperty("identifier", "");
        data.addProperty("email", "");
        data.addProperty("password", "");
        return data;
    }

    private Reply activateDeviceCode(Request request) {
        String code = request.query("code");
        Map<String, String> form = request.form();
        if (code == null || !accounts.deviceCodes.containsKey(code)) return Reply.error(404, accounts.message("unknown_code"));
        User user = accounts.check(form.get("email"), form.get("password"));
        if (user == null) return Reply.error(401, accounts.message("invalid_login"));
        accounts.deviceCodes.put(code, user);
        return Reply.success();
    }

    private Reply pollDeviceCode(Request request) {
        if (!accounts.app.get("tvod_key").getAsString().equals(request.query("key"))) {
            return Reply.error(400, accounts.message("app_id_mismatch"));
        }
        User user = accounts.deviceCodes.get(request.param(0));
        JsonObject answer = new JsonObject();
        answer.addProperty("polling_success", user != null && user != PENDING);
        answer.addProperty("session_expires", user == null);
        if (user != null && user != PENDING) {
            accounts.deviceCodes.remove(request.param(0));
            JsonObject login = accounts.loginAnswer(user, accounts.signIn(user));
            answer.add("token", login.get("token"));
            answer.add("profiles", login.get("profiles"));
        }
        return Reply.ok(answer);
    }

    private Reply streams(Request request, User user) {
        List<JsonObject> positions;
        synchronized (user) {
            positions = new ArrayList<>(user.streams.values());
        }
        int size = accounts.setting("page_size");
        int page = Math.max(1, request.queryInt("page", 1));
        JsonArray streams = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(positions.size(), page * size); i++) streams.add(positions.get(i));
        JsonObject answer = new JsonObject();
        answer.add("streams", streams);
        answer.addProperty("last_page", page * size >= positions.size());
        return Reply.ok(answer);
    }

    /** Bundles that unlock an item: its own and those of its section's access rules. */
    private List<String> bundles(JsonObject item) {
        List<String> bundles = new ArrayList<>();
        for (JsonObject menu = item; menu != null; menu = catalogue.parentOf(menu)) {
            if (menu.has("bundleTokens")) for (JsonElement token : menu.getAsJsonArray("bundleTokens")) bundles.add(token.getAsString());
            JsonObject access = menu.getAsJsonObject("menuAccess");
            if (access != null && access.has("menuAccessBundleModel")) {
                for (JsonElement bundle : access.getAsJsonArray("menuAccessBundleModel")) {
                    bundles.add(Catalogue.text(bundle.getAsJsonObject(), "bundleToken"));
                }
            }
        }
        return bundles;
    }

    /** Free: not locked, and no bundle on it or its sections. */
    private boolean free(JsonObject item) {
        for (JsonObject menu = item; menu != null; menu = catalogue.parentOf(menu)) if (Catalogue.flag(menu, "locked")) return false;
        return bundles(item).isEmpty();
    }

    /** The stream of an item: its URL (with DRM licence URL and token when it has DRM), or why not. */
    private JsonObject streamAnswer(JsonObject item, String cid) {
        JsonObject answer = new JsonObject();
        if (item == null) {
            answer.addProperty("error", accounts.message("not_found"));
            return answer;
        }
        answer.addProperty("url", Catalogue.text(item, "contentUrl"));
        answer.addProperty("video_id", cid);
        if (item.has("episodeNumber")) answer.add("episode_number", item.get("episodeNumber"));
        String license = Catalogue.text(item, "drmLicenseUrl");
        if (license != null) {
            JsonObject widevine = new JsonObject();
            widevine.addProperty("license_acquisition_url", license);
            JsonObject drm = new JsonObject();
            drm.add("widevine", widevine);
            answer.add("drm", drm);
            answer.addProperty("token", UUID.nameUUIDFromBytes((cid + license).getBytes()).toString());
        }
        return answer;
    }

    /**
     * A playback report: the first report of an item starts a stream, refused with 403 and the
     * user's maximum when they already watch that many; each report keeps the position.
     */
    private Reply saveStream(Request request, User user) {
        JsonObject body = request.json();
        String cid = Catalogue.text(body, "cid");
        JsonObject item = catalogue.byCid(cid);
        if (item == null) return Reply.ok(streamAnswer(null, cid));
        if (!free(item) && !user.entitledTo(bundles(item))) {
            JsonObject answer = new JsonObject();
            answer.addProperty("error", accounts.message("locked"));
            return Reply.ok(answer);
        }
        synchronized (user) {
            if (Catalogue.flag(body, "first_play") && !user.activeStreams.contains(cid)) {
                if (user.activeStreams.size() >= user.maxStreams()) {
                    JsonObject refusal = new JsonObject();
                    refusal.addProperty("max", user.maxStreams());
                    refusal.addProperty("error", accounts.message("too_many_streams"));
                    return new Reply(403, refusal.toString());
                }
                user.activeStreams.add(cid);
            }
            JsonObject position = new JsonObject();
            position.addProperty("identifier", Catalogue.text(item, "identifier"));
            position.addProperty("cid", cid);
            position.addProperty("progress", body.has("progress") ? body.get("progress").getAsInt() : 0);
            if (item.has("duration")) position.addProperty("duration", Float.parseFloat(Catalogue.text(item, "duration")));
            position.addProperty("updated_at", Instant.now().toString());
            user.streams.remove(cid);
            user.streams.put(cid, position);
        }
        return Reply.ok(streamAnswer(item, cid));
    }

    /** Playback without an account: only free items. */
    private Reply anonymousStream(Request request) {
        JsonObject body = request.json();
        if (!appMatches(Catalogue.text(body, "app_id"), Catalogue.text(body, "key"))) {
            return Reply.error(400, accounts.message("app_id_mismatch"));
        }
        String cid = Catalogue.text(body, "cid");
        JsonObject item = catalogue.byCid(cid);
        if (item != null && !free(item)) {
            JsonObject answer = new JsonObject();
            answer.addProperty("error", accounts.message("login_required"));
            return Reply.ok(answer);
        }
        return Reply.ok(streamAnswer(item, cid));
    }

    private Reply saveItem(Request request, User user) {
        String cid = Catalogue.text(request.json(), "cid");
        if (catalogue.byCid(cid) == null) return Reply.error(404, accounts.message("not_found"));
        synchronized (user) {
            if (!user.saved.contains(cid)) user.saved.add(cid);
        }
        return Reply.created(successBody());
    }

    private static JsonObject successBody() {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return body;
    }

    /** One page of a list of cids as feed entries ({"contents": [...], "lastPage": ...}). */
    private Reply page(Request request, List<String> cids) {
        List<String> copy;
        synchronized (cids) {
            copy = new ArrayList<>(cids);
        }
        int size = accounts.setting("page_size");
        int page = Math.max(1, request.queryInt("page", 1));
        JsonArray contents = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(copy.size(), page * size); i++) {
            JsonObject item = catalogue.byCid(copy.get(i));
            if (item != null) contents.add(catalogue.entry(item));
        }
        JsonObject answer = new JsonObject();
        answer.add("contents", contents);
        answer.addProperty("lastPage", page * size >= copy.size());
        return Reply.ok(answer);
    }

    /** Records the entitlement the app reports for a store purchase of a bundle the feed sells. */
    private Reply saveEntitlement(Request request, User user) {
        JsonObject body = request.json();
        String bundle = Catalogue.text(body, "bundle_token");
        JsonObject tier = tierOf(bundle);
        if (tier == null) return Reply.error(404, accounts.message("unknown_bundle"));
        JsonObject entitlement = new JsonObject();
        entitlement.addProperty("bundleToken", bundle);
        entitlement.addProperty("type", Catalogue.text(tier, "type"));
        entitlement.addProperty("isActive", true);
        entitlement.addProperty("startsAt", Instant.now().toString());
        if (tier.has("finish")) {
            entitlement.addProperty("endsAt", Instant.now().plusSeconds(tier.get("finish").getAsLong()).toString());
        }
        synchronized (user) {
            user.entitlements.add(entitlement);
        }
        return Reply.created(entitlement);
    }

    /**
     * The tier selling a bundle: the type and tier identifier an item's access rules give the
     * bundle, with that tier's settings from the feed (tvod.tiers.<type>[]).
     */
    private JsonObject tierOf(String bundle) {
        if (bundle == null) return null;
        for (JsonObject menu : catalogue.all()) {
            JsonObject access = menu.getAsJsonObject("menuAccess");
            if (access == null || !access.has("menuAccessBundleModel")) continue;
            for (JsonElement element : access.getAsJsonArray("menuAccessBundleModel")) {
                JsonObject rule = element.getAsJsonObject();
                if (!bundle.equals(Catalogue.text(rule, "bundleToken"))) continue;
                JsonObject tvod = catalogue.feed.getAsJsonObject("tvod");
                JsonObject tiers = tvod == null ? null : tvod.getAsJsonObject("tiers");
                String type = Catalogue.text(rule, "type");
                JsonObject found = new JsonObject();
                if (tiers != null && tiers.has(type)) {
                    for (JsonElement tier : tiers.getAsJsonArray(type)) {
                        if (Catalogue.text(rule, "identifier").equals(Catalogue.text(tier.getAsJsonObject(), "identifier"))) {
                            found = tier.getAsJsonObject().deepCopy();
                        }
                    }
                }
                found.addProperty("type", type);
                return found;
            }
        }
        return null;
    }

    /** The user's entitlements; rentals past their end are inactive. */
    private Reply entitlements(Request request, User user) {
        JsonArray data = new JsonArray();
        synchronized (user) {
            for (JsonObject entitlement : user.entitlements) {
                String ends = Catalogue.text(entitlement, "endsAt");
                if (ends != null && Instant.parse(ends).isBefore(Instant.now())) entitlement.addProperty("isActive", false);
                data.add(entitlement);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        return Reply.ok(answer);
    }

    /**
     * A dynamic list of the feed (catalog favorite, watching, history or purchased), filled from the
     * user's saved items, playback positions and entitlements.
     */
    private Reply collection(Request request, User user) {
        JsonObject list = catalogue.byCid(request.param(0));
        if (list == null) return Reply.error(404, accounts.message("not_found"));
        String catalog = String.valueOf(Catalogue.text(list, "catalog")).toLowerCase();
        List<String> cids = new ArrayList<>();
        synchronized (user) {
            switch (catalog) {
                case "favorite":
                    cids.addAll(user.saved);
                    break;
                case "watching":
                case "history":
                    for (JsonObject position : user.streams.values()) {
                        float progress = position.get("progress").getAsFloat();
                        boolean finished = position.has("duration") && progress >= position.get("duration").getAsFloat() * 0.95f;
                        if ("history".equals(catalog) || !finished) cids.add(0, Catalogue.text(position, "cid"));
                    }
                    break;
                case "purchased":
                    for (JsonObject item : catalogue.items()) {
                        if (!free(item) && user.entitledTo(bundles(item))) cids.add(Catalogue.text(item, "cid"));
                    }
                    break;
                default:
                    return Reply.error(404, accounts.message("not_found"));
            }
        }
        return page(request, cids);
    }

    private Reply postDownloads(Request request, User user) {
        JsonArray items = request.json().getAsJsonArray("items");
        if (items == null) return Reply.error(422, accounts.message("not_found"));
        synchronized (user) {
            for (JsonElement element : items) {
                String cid = Catalogue.text(element.getAsJsonObject(), "cid");
                JsonObject item = catalogue.byCid(cid);
                if (item == null || !Catalogue.flag(item, "allowDownload")) return Reply.error(422, accounts.message("not_downloadable"));
                if (!user.downloads.contains(cid) && user.downloads.size() >= accounts.setting("max_downloads")) {
                    return Reply.error(403, accounts.message("too_many_downloads"));
                }
                if (!user.downloads.contains(cid)) user.downloads.add(cid);
            }
        }
        return Reply.created(successBody());
    }

    private Reply deleteDownloads(Request request, User user) {
        JsonObject body = request.json();
        synchronized (user) {
            if (Catalogue.flag(body, "delete_all")) {
                user.downloads.clear();
            } else if (body.has("cids")) {
                for (JsonElement cid : body.getAsJsonArray("cids")) if (!cid.isJsonNull()) user.downloads.remove(cid.getAsString());
            }
        }
        return Reply.success();
    }

    /**
     * The user's downloads (an episode as its series, listed once), each with the end of its rental
     * (expires_at, epoch seconds) and, for an item whose "regions" leave out the app's region,
     * notAvailableInYourRegion.
     */
    private Reply downloads(Request request, User user) {
        List<String> listed = new ArrayList<>();
        synchronized (user) {
            for (String cid : user.downloads) {
                JsonObject season = catalogue.parentOf(catalogue.byCid(cid));
                JsonObject series = "season".equals(Catalogue.text(season, "catalog")) ? catalogue.parentOf(season) : null;
                String shown = "series".equals(Catalogue.text(series, "catalog")) ? Catalogue.text(series, "cid") : cid;
                if (!listed.contains(shown)) listed.add(shown);
            }
        }
        JsonObject answer = com.google.gson.JsonParser.parseString(page(request, listed).body).getAsJsonObject();
        String region = accounts.app.getAsJsonObject("policy").get("region").getAsString();
        for (JsonElement element : answer.getAsJsonArray("contents")) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject item = catalogue.byCid(Catalogue.text(entry, "cid"));
            long ends = 0;
            synchronized (user) {
                for (JsonObject entitlement : user.entitlements) {
                    if (entitlement.has("endsAt") && bundles(item).contains(Catalogue.text(entitlement, "bundleToken"))) {
                        ends = Math.max(ends, Instant.parse(Catalogue.text(entitlement, "endsAt")).getEpochSecond());
                    }
                }
            }
            if (ends > 0) entry.addProperty("expires_at", ends);
            if (item.has("regions") && !item.getAsJsonArray("regions").toString().contains("\"" + region + "\"")) {
                entry.addProperty("notAvailableInYourRegion", true);
            }
        }
        return Reply.ok(answer);
    }

    /** The file of a downloadable item the user may watch. */
    private Reply downloadUrl(Request request, User user) {
        String cid = request.query("cid");
        JsonObject item = catalogue.byCid(cid);
        if (item == null || !Catalogue.flag(item, "allowDownload")) return Reply.error(404, accounts.message("not_downloadable"));
        if (!free(item) && !user.entitledTo(bundles(item))) return Reply.error(403, accounts.message("locked"));
        JsonObject answer = streamAnswer(item, cid);
        answer.addProperty("url", Catalogue.text(item, "downloadUrl"));
        return Reply.ok(answer);
    }

    private Reply parentalAccess(Request request, User user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("configured", user.accessCode != null);
        answer.addProperty("access_code", user.accessCode);
        answer.addProperty("access_rating", user.accessRating);
        return Reply.ok(answer);
    }

    private static boolean validCode(String code) {
        return code != null && code.matches("\\d{4}");
    }

    /** Sets the code; an empty one (the app's remove) clears it. */
    private Reply setAccessCode(Request request, User user) {
        String code = Catalogue.text(request.json(), "access_code");
        if (code != null && code.isEmpty()) code = null;
        else if (!validCode(code)) return Reply.error(422, accounts.message("invalid_code"));
        user.accessCode = code;
        user.failedCodeChecks = 0;
        return Reply.success();
    }

    /** Checks a code; after max_code_checks wrong ones the code is locked until it is reset. */
    private Reply validateAccessCode(Request request, User user) {
        String code = Catalogue.text(request.json(), "access_code");
        synchronized (user) {
            if (user.accessCode == null) return Reply.error(404, accounts.message("no_code"));
            if (user.failedCodeChecks >= accounts.setting("max_code_checks")) return Reply.error(403, accounts.message("too_many_code_checks"));
            if (!user.accessCode.equals(code)) {
                user.failedCodeChecks++;
                return Reply.error(403, accounts.message(user.failedCodeChecks >= accounts.setting("max_code_checks")
                        ? "too_many_code_checks" : "code_mismatch"));
            }
            user.failedCodeChecks = 0;
        }
        return Reply.success();
    }

    /** The code is removed, as the reset mail would let the user do. */
    private Reply resetByEmail(Request request, User user) {
        if (user.email == null || user.email.isEmpty()) return Reply.error(422, accounts.message("no_email"));
        user.accessCode = null;
        user.failedCodeChecks = 0;
        return Reply.success();
    }

    private Reply resetCodeLink(Request request, User user) {
        if (!accounts.app.get("app_id").getAsString().equals(Catalogue.text(request.json(), "app_id"))) {
            return Reply.error(400, accounts.message("app_id_mismatch"));
        }
        user.accessCode = null;
        user.failedCodeChecks = 0;
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("code_reset_url", server.baseUrl() + "/parental_reset?user=" + user.identifier);
        return Reply.ok(answer);
    }

    /** A rating limit: one of the feed's parental age ratings. */
    private Reply setRating(Request request, User user) {
        String rating = Catalogue.text(request.json(), "access_rating");
        JsonObject control = catalogue.feed.getAsJsonObject("parentalControlModel");
        JsonElement ratings = control == null ? null : control.get("parentalAgeRatings");
        boolean known = false;
        if (ratings != null && ratings.isJsonArray()) {
            for (JsonElement r : ratings.getAsJsonArray()) known |= r.getAsJsonObject().has("rating") && Catalogue.text(r.getAsJsonObject(), "rating").equals(rating);
        }
        if (!known) return Reply.error(422, accounts.message("unknown_rating"));
        user.accessRating = rating;
        return Reply.success();
    }

    private Reply profile(Request request, User user) {
        if (!user.ownsProfile(request.param(0))) return Reply.error(404, accounts.message("not_found"));
        JsonObject appUser = new JsonObject();
        appUser.addProperty("identifier", user.identifier);
        appUser.addProperty("email", user.email);
        appUser.addProperty("member_id", Catalogue.text(user.data, "member_id"));
        JsonObject answer = new JsonObject();
        answer.add("app_user", appUser);
        return Reply.ok(answer);
    }
}
