package com.valsafen.android.internal.util.json.exception;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONArray wrapper that handles nonexistent JSONArray calls. Tries to mirror the API for JSONArray, the instance from the constructor cannot be null, all constructors where this can be null are
 * replaced.
 *
 * @see SafeJsonObject
 */
public class SafeJsonArray extends JsonErrorHandler {

    private final JSONArray jsonArray;

    /**
     * Unparseable text, including null, yields an empty array rather than an exception, so the
     * field is never null.
     */
    public SafeJsonArray(final String jsonArrayString) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonArrayString);
        } catch (JSONException e) {
            logError(e);
            jsonArray = new JSONArray();
        }
        this.jsonArray = jsonArray;
    }

    /**
     * A null array is replaced by an empty one, keeping the never-null rule for the wrapped array.
     */
    public SafeJsonArray(JSONArray internalJSONArray) {
        if (internalJSONArray == null) {
            internalJSONArray = new JSONArray();
        }
        this.jsonArray = internalJSONArray;
    }

    public JSONArray getInternalJsonArray() {
        return jsonArray;
    }

    /**
     * An index out of range or an element that is not an object gives an empty JSONObject, not
     * null.
     */
    public JSONObject getJSONObject(int index) {
        try {
            return jsonArray.getJSONObject(index);
        } catch (JSONException e) {
            logError(e);
            return new JSONObject();
        }
    }

    public int length() {
        return jsonArray.length();
    }
}
