/*
 * Turns a JSONObject into a SourceDescription by serialising it to a string and parsing that
 * string with GsonManager.fromJsonCache.
 */
package com.valsafen.android.internal.source;

import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.util.gson.GsonManager;

import org.json.JSONObject;

public class SourceDescriptionFactory {
    public static SourceDescription createSourceDescription(JSONObject sourceDescriptionJson) {
        return GsonManager.fromJsonCache(sourceDescriptionJson.toString());
    }
}
