/*
 * Stand-in backend (see BackendServer): the catalogue of data/feed.json, the app feed as the app's
 * Feed model reads it, indexed by identifier and cid, with search.
 */
package backend.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Catalogue {
    final JsonObject feed;
    private final Map<String, JsonObject> byIdentifier = new HashMap<>();
    private final Map<String, JsonObject> byCid = new HashMap<>();
    private final Map<String, JsonObject> parents = new HashMap<>();

    Catalogue(JsonObject feed) {
        this.feed = feed;
        index(feed.getAsJsonArray("sections"), null);
    }

    private void index(JsonArray menus, JsonObject parent) {
        if (menus == null) return;
        for (JsonElement element : menus) {
            JsonObject menu = element.getAsJsonObject();
            String identifier = text(menu, "identifier");
            if (identifier != null) {
                byIdentifier.put(identifier, menu);
                if (parent != null) parents.put(identifier, parent);
            }
            if (text(menu, "cid") != null) byCid.put(text(menu, "cid"), menu);
            index(menu.getAsJsonArray("menus"), menu);
        }
    }

    JsonObject byCid(String cid) {
        return cid == null ? null : byCid.get(cid);
    }

    JsonObject byIdentifier(String identifier) {
        return identifier == null ? null : byIdentifier.get(identifier);
    }

    JsonObject parentOf(JsonObject menu) {
        return parents.get(text(menu, "identifier"));
    }

    java.util.Collection<JsonObject> all() {
        return byIdentifier.values();
    }

    /** Playable items: the ones with a content URL. */
    List<JsonObject> items() {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject menu : byIdentifier.values()) if (text(menu, "contentUrl") != null) items.add(menu);
        items.sort((a, b) -> text(a, "identifier").compareTo(text(b, "identifier")));
        return items;
    }

    /**
     * The item as a list entry (saved items, dynamic lists, downloads): a copy without children. The
     * app looks it up in its own feed by identifier.
     */
    JsonObject entry(JsonObject menu) {
        JsonObject copy = menu.deepCopy();
        copy.remove("menus");
        return copy;
    }

    /**
     * The playable items whose title, subtitle, summary, genre or category hold every word of the
     * query (ignoring case), as the search API's hits.
     */
    JsonObject search(String query) {
        String[] words = query.trim().toLowerCase(Locale.ROOT).split("\\s+");
        JsonArray content = new JsonArray();
        for (JsonObject item : items()) {
            StringBuilder text = new StringBuilder();
            for (String field : new String[]{"title", "subtitle", "summary", "genre", "category"}) {
                if (text(item, field) != null) text.append(text(item, field).toLowerCase(Locale.ROOT)).append(' ');
            }
            boolean all = !query.isBlank();
            for (String word : words) all &= text.indexOf(word) >= 0;
            if (all) content.add(hit(item));
        }
        JsonObject result = new JsonObject();
        result.addProperty("searchString", query);
        result.add("content", content);
        return result;
    }

    private JsonObject hit(JsonObject item) {
        JsonObject hit = new JsonObject();
        for (String field : new String[]{"title", "subtitle", "identifier", "cid", "type", "catalog", "layout", "duration",
                "genre", "category", "rating", "showInterstitial", "allowDownload", "bundleTokens", "closedCaptions",
                "epgId", "epgName", "epgStartTime", "epgEndTime", "shareLinkUrl"}) {
            if (item.has(field)) hit.add(field, item.get(field));
        }
        hit.addProperty("items", text(item, "contentUrl"));
        hit.addProperty("isLocked", item.has("locked") && item.get("locked").getAsBoolean());
        if (text(item, "image") != null) {
            JsonObject cover = new JsonObject();
            cover.addProperty("url", text(item, "image"));
            if (item.has("sizes")) cover.add("sizes", item.get("sizes"));
            hit.add("articleCoverModel", cover);
        }
        if (item.has("menuAccess")) hit.add("menuAccessModel", item.get("menuAccess"));
        JsonObject parent = parentOf(item);
        JsonObject parentMenu = new JsonObject();
        if (parent != null) {
            for (String field : new String[]{"identifier", "cid", "type", "catalog", "allowDownload"}) {
                if (parent.has(field)) parentMenu.add(field, parent.get(field));
            }
            parentMenu.addProperty("isLocked", parent.has("locked") && parent.get("locked").getAsBoolean());
            if (parent.has("menuAccess")) parentMenu.add("menuAccessModel", parent.get("menuAccess"));
        }
        hit.add("parentMenu", parentMenu);
        return hit;
    }

    static String text(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static boolean flag(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }
}
