/*
 * Static helpers for the API layer. withTrailingSlash prepares the base URL that
 * MazConnectAPIClient gives to Retrofit. errorMessage turns a failed Response into the text that
 * MazConnectAPICallback passes to onError, and firstText walks nested JSON for it. prepareMenuList
 * reads AppFeedManager when it is called, so its output depends on what the feed holds at that
 * moment; the class keeps no state of its own.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import retrofit2.Response;

/**
 * Helpers of the API clients: base URLs, error messages and turning item lists from the server into
 * feed menus.
 */
public class ApiUtils {

    /** Retrofit needs a base URL that ends with "/". */
    public static String withTrailingSlash(String url) {
        // Adds at most one slash: "a.com" gives "a.com/", and "a.com/" comes back unchanged. A
        // null url throws a NullPointerException.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Items the server lists (saved items, dynamic lists) carry little more than their ids: each
     * one found in the app feed is replaced by the feed's menu, which has its parent and artwork;
     * the others are kept as sent. Items without an identifier are dropped.
     */
    public static ArrayList<Menu> prepareMenuList(List<Menu> contents) {
        ArrayList<Menu> menus = new ArrayList<>();
        // A null input gives an empty list, never null; the result is always a new list.
        if (contents == null) return menus;
        for (Menu content : contents) {
            if (content == null || content.getIdentifier() == null) continue;
            // Input order is kept and duplicates are not merged, so an id sent twice appears
            // twice.
            Menu feedMenu = AppFeedManager.getItem(content.getIdentifier());
            if (feedMenu != null) {
                menus.add(feedMenu);
            } else {
                // Only a missing parent is filled, so a parent the server sent is never
                // overwritten. This changes the caller's own Menu object.
                if (content.getParent() == null) content.setParent(AppFeedManager.getParent(content.getIdentifier()));
                menus.add(content);
            }
        }
        return menus;
    }

    /**
     * The message of a failed response: the body's "error" (a text or the first of a list), else the
     * first of "errors", else "message", else the HTTP status text or code.
     */
    public static String errorMessage(Response<?> response) {
        try {
            // string() consumes the error body, so it can be read only once per response.
            if (response.errorBody() != null) {
                JsonElement body = JsonParser.parseString(response.errorBody().string());
                if (body.isJsonObject()) {
                    JsonObject object = body.getAsJsonObject();
                    // Key order sets the priority. For {"error":"","message":"Bad"}, the empty
                    // error is skipped, "errors" is absent and gives null, and "Bad" is returned.
                    for (String key : new String[]{"error", "errors", "message"}) {
                        String text = firstText(object.get(key));
                        if (text != null && !text.isEmpty()) return text;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String message = response.message();
        // For example, a 404 with no reason phrase returns "HTTP 404".
        return message != null && !message.isEmpty() ? message : "HTTP " + response.code();
    }

    /**
     * Depth-first search: a primitive gives its string, an array looks only at its first element,
     * and an object returns the first key that yields text, prefixed by that key.
     */
    private static String firstText(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonPrimitive()) return element.getAsString();
        // An empty array gives null, and [null, "x"] also gives null because only index 0 is
        // checked.
        if (element.isJsonArray()) return element.getAsJsonArray().size() > 0 ? firstText(element.getAsJsonArray().get(0)) : null;
        for (String key : element.getAsJsonObject().keySet()) {
            String text = firstText(element.getAsJsonObject().get(key));
            // {"errors":{"email":["is taken"]}} gives "email is taken". An empty inner text still
            // counts here, unlike the emptiness check in errorMessage.
            if (text != null) return key + " " + text;
        }
        return null;
    }
}
