/*
 * Base class that lets the JSON wrappers log a JSONException as a warning before they fall back.
 */
package com.valsafen.android.internal.util.json.exception;

import android.util.Log;

import org.json.JSONException;

class JsonErrorHandler {

    protected void logError(JSONException e) {
        Log.w("JsonError", e.getMessage() + ", using empty value instead.");
    }
}
