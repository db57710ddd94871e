/*
 * Pulls typed values out of lite event JSON and wraps nested objects and arrays in the Safe JSON
 * wrappers, so callers keep one access style. The JSONObject overloads wrap first and then reuse
 * the SafeJsonObject path.
 */
package com.valsafen.android.internal.util;

import com.google.gson.Gson;
import com.valsafen.android.internal.util.json.exception.SafeJsonArray;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import org.json.JSONObject;

/**
 * Reads the "lite" event data the page's event processors send: the event's own fields plus
 * "track" (the track as JSON) and "jsObjectRefId" (the id of the JS object in the page's
 * mirroring map).
 */
public class LiteEventUtils {
    private static final Gson GSON = new Gson();

    public static String extractJsTrackObjectRef(SafeJsonObject liteEvent) {
        // Builds a JS expression rather than a value. A jsObjectRefId of 7 gives
        // valsafenEventProcessors.trackMirroringMap.get(7), which the page evaluates to reach the
        // live track object.
        return "valsafenEventProcessors.trackMirroringMap.get(" + liteEvent.getInt("jsObjectRefId") + ")";
    }

    public static SafeJsonObject extractLiteEventTrack(SafeJsonObject liteEvent) {
        return extractJSONObjectFromLiteData(liteEvent, "track");
    }

    public static int extractLiteEventTrackUid(JSONObject liteEvent) {
        // Shortcut for the uid inside the nested track object: {"track":{"uid":3}} gives 3.
        return extractJSONObjectFromLiteData(liteEvent, "track").getInt("uid");
    }

    public static SafeJsonObject extractJSONObjectFromLiteData(SafeJsonObject liteEvent, String key) {
        return new SafeJsonObject(liteEvent.getJSONObject(key));
    }

    public static SafeJsonObject extractJSONObjectFromLiteData(JSONObject liteEvent, String key) {
        return extractJSONObjectFromLiteData(new SafeJsonObject(liteEvent), key);
    }

    public static SafeJsonArray extractJSONArrayFromLiteData(SafeJsonObject liteEvent, String key) {
        return new SafeJsonArray(liteEvent.getJSONArray(key));
    }

    public static boolean extractBooleanFromLiteData(SafeJsonObject liteEvent, String key) {
        return liteEvent.getBoolean(key);
    }

    public static <T> T parseObjectFromLiteData(SafeJsonObject liteEvent, String key, Class<T> type) {
        Object value = liteEvent.get(key);
        // The value is turned back into JSON text and read by Gson into the given class. A null
        // value gives null without calling Gson.
        return value == null ? null : GSON.fromJson(value.toString(), type);
    }
}
