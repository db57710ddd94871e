/*
 * Wraps a JSONObject so that typed reads return a fallback instead of throwing JSONException. A
 * null or unparseable source becomes an empty object. Each getter catches the exception, logs it
 * through logError and returns a default for its type. Callers therefore cannot tell a missing or
 * mistyped key from a stored value equal to that default unless they call has first.
 */
package com.valsafen.android.internal.util.json.exception;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** JSONObject wrapper that returns empty values instead of throwing on missing or mistyped keys. */
public class SafeJsonObject extends JsonErrorHandler {

    /**
     * Never null, because both constructors substitute an empty JSONObject.
     */
    private final JSONObject jsonObject;

    public SafeJsonObject(final JSONObject internalJSONObject) {
        JSONObject jsonObject;

        if (internalJSONObject == null) {
            jsonObject = new JSONObject();
        } else {
            jsonObject = internalJSONObject;
        }

        this.jsonObject = jsonObject;
    }

    public SafeJsonObject(final String jsonObjectString) {
        JSONObject jsonObject;
        try {
            // A malformed string is logged here and the object then behaves as empty, so every
            // later getter also falls back and logs again.
            jsonObject = new JSONObject(jsonObjectString);
        } catch (JSONException e) {
            logError(e);
            jsonObject = new JSONObject();
        }
        this.jsonObject = jsonObject;
    }

    /**
     * Depends on the org.json message for a JSON null value, which starts with "Value null at". A
     * missing key produces a different message and so is still logged.
     */
    private boolean isNullValueError(JSONException e) {
        return e.getMessage().startsWith("Value null at");
    }

    public Object get(String key) {
        try {
            return jsonObject.get(key);
        } catch (JSONException e) {
            logError(e);
            // A fresh Object is returned, never null, so callers get a non-null value that matches
            // no JSON type.
            return new Object();
        }
    }

    public int getInt(String key) {
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            logError(e);
            // The int fallback is -1, while getLong and getDouble fall back to 0.
            return -1;
        }
    }

    public JSONObject getInternalJSONObject() {
        return jsonObject;
    }

    public String getString(String key) {
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            logError(e);
            return "";
        }
    }

    public long getLong(String key) {
        try {
            return jsonObject.getLong(key);
        } catch (JSONException e) {
            logError(e);
            return 0;
        }
    }

    /**
     * Returns null both for a JSON null and for a missing or unconvertible value. Only the
     * JSON-null case skips the warning, since a null there is expected.
     */
    public Long getNullableLong(String key) {
        try {
            return jsonObject.getLong(key);
        } catch (JSONException e) {
            if (!isNullValueError(e)) {
                logError(e);
            }
            return null;
        }
    }

    public double getDouble(String key) {
        try {
            return jsonObject.getDouble(key);
        } catch (JSONException e) {
            logError(e);
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        try {
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
            logError(e);
            return false;
        }
    }

    public JSONArray getJSONArray(String key) {
        try {
            return jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            logError(e);
            return new JSONArray();
        }
    }

    public JSONObject getJSONObject(String key) {
        try {
            return jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            logError(e);
            return new JSONObject();
        }
    }

    /**
     * Copies only the listed names into a new JSONObject that is separate from the wrapped one. On
     * failure an empty object is returned instead.
     */
    public JSONObject createCopy(String[] names) {
        try {
            return new JSONObject(jsonObject, names);
        } catch (JSONException e) {
            logError(e);
            return new JSONObject();
        }
    }

    /**
     * has never throws, so this read is never logged.
     */
    public boolean has(String key) {
        return jsonObject.has(key);
    }
}
