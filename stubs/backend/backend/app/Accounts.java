/*
 * Stand-in backend (see BackendServer): the users of data/users.json and app.json's settings, with
 * the state each user builds up while the server runs (sessions, saved items, streams,
 * entitlements, downloads, parental lock, device sign-ins) and the mails sent.
 */
package backend.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class Accounts {
    final JsonObject app;
    final Catalogue catalogue;
    private final Map<String, User> usersByEmail = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    /** Device sign-in codes: code -> the user who confirmed it on the website (TvodApi.PENDING until then). */
    final Map<String, User> deviceCodes = new ConcurrentHashMap<>();
    final List<JsonObject> appUsages = new ArrayList<>();
    final List<JsonObject> analyticsHits = new ArrayList<>();
    /** The mails sent to users (to, subject and what they carry), in order. */
    final List<JsonObject> mails = new CopyOnWriteArrayList<>();

    Accounts(JsonObject app, JsonArray users, Catalogue catalogue) {
        this.app = app;
        this.catalogue = catalogue;
        for (JsonElement element : users) {
            User user = new User(element.getAsJsonObject());
            usersByEmail.put(user.email.toLowerCase(), user);
        }
    }

    String message(String key) {
        return Catalogue.text(app.getAsJsonObject("messages"), key);
    }

    /** The policy signature the feed is fetched with. */
    String signature() {
        return UUID.nameUUIDFromBytes((app.get("app_id").getAsString() + "/" + app.getAsJsonObject("policy").get("region").getAsString())
                .getBytes()).toString();
    }

    int setting(String key) {
        return app.get(key).getAsInt();
    }

    /** The stored user with this email and password, or null. */
    User check(String email, String password) {
        User user = email == null ? null : usersByEmail.get(email.toLowerCase());
        return user != null && user.password.equals(password) ? user : null;
    }

    User byEmail(String email) {
        return email == null ? null : usersByEmail.get(email.toLowerCase());
    }

    /** A new user; null when the email is taken. */
    synchronized User register(String email, String password) {
        if (email == null || byEmail(email) != null) return null;
        JsonObject data = new JsonObject();
        data.addProperty("identifier", "user-" + (usersByEmail.size() + 1));
        data.addProperty("email", email);
        data.addProperty("password", password == null ? "" : password);
        data.addProperty("max_streams", setting("default_max_streams"));
        User user = new User(data);
        usersByEmail.put(email.toLowerCase(), user);
        return user;
    }

    String signIn(User user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return token;
    }

    User session(String token) {
        return token == null ? null : sessions.get(token);
    }

    void signOut(String token) {
        User user = sessions.remove(token);
        if (user != null) user.activeStreams.clear();
    }

    /** What the sign-in calls answer: the token and the user's profiles. */
    JsonObject loginAnswer(User user, String token) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("token", token);
        answer.add("profiles", user.profiles());
        return answer;
    }

    static class User {
        final JsonObject data;
        final String identifier, email, password;
        /** Saved items, by cid, in saving order. */
        final List<String> saved = new ArrayList<>();
        final List<JsonObject> entitlements = new ArrayList<>();
        /** Last reported position of each item, by cid. */
        final Map<String, JsonObject> streams = new LinkedHashMap<>();
        final List<String> activeStreams = new ArrayList<>();
        final List<String> downloads = new ArrayList<>();
        /** Store receipts (Amazon) and print subscriptions the app linked to the user. */
        final List<JsonObject> purchases = new ArrayList<>();
        String accessCode, accessRating;
        int failedCodeChecks;
        JsonObject pushSettings;

        User(JsonObject data) {
            this.data = data;
            identifier = Catalogue.text(data, "identifier");
            email = Catalogue.text(data, "email");
            password = Catalogue.text(data, "password");
            JsonObject parental = data.getAsJsonObject("parental_access");
            if (parental != null) {
                accessCode = Catalogue.text(parental, "access_code");
                accessRating = Catalogue.text(parental, "access_rating");
            }
        }

        JsonArray profiles() {
            if (data.has("profiles")) return data.getAsJsonArray("profiles");
            JsonArray profiles = new JsonArray();
            JsonObject profile = new JsonObject();
            profile.addProperty("identifier", identifier);
            profiles.add(profile);
            return profiles;
        }

        boolean ownsProfile(String profileId) {
            for (JsonElement profile : profiles()) {
                if (profileId.equals(Catalogue.text(profile.getAsJsonObject(), "identifier"))) return true;
            }
            return false;
        }

        int maxStreams() {
            return data.has("max_streams") ? data.get("max_streams").getAsInt() : 1;
        }

        /** An active entitlement of one of these bundles. */
        boolean entitledTo(List<String> bundleTokens) {
            for (JsonObject entitlement : entitlements) {
                if (Catalogue.flag(entitlement, "isActive") && bundleTokens.contains(Catalogue.text(entitlement, "bundleToken"))) {
                    return true;
                }
            }
            return false;
        }
    }
}
