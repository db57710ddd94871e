/*
 * Rebuilds ValsaFenException objects from JSON, including any nested cause. The category comes
 * from the numeric error code. Content-protection errors also carry HTTP details from the request
 * that failed.
 */
package com.valsafen.android.internal.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valsafen.android.api.error.ContentProtectionException;
import com.valsafen.android.api.error.ErrorCategory;
import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.lang.reflect.Type;

/**
 * Rebuilds a ValsaFenException from its JSON form, choosing the ContentProtectionException
 * subclass when the error code maps to the content protection category.
 */
public class ValsaFenExceptionDeserializer implements JsonDeserializer<ValsaFenException> {

    @Override
    public ValsaFenException deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        final JsonObject jsonObject = json.getAsJsonObject();
        // Yields null when "cause" is absent.
        final JsonObject causeJson = jsonObject.getAsJsonObject("cause");
        final Exception cause;
        if (causeJson != null) {
            // A cause with both "code" and "category" is itself a ValsaFenException, rebuilt by
            // this same method, so nested chains of any depth come back. A cause with only
            // "message" becomes a plain Exception, and any other cause is dropped.
            if (causeJson.has("code") && causeJson.has("category")) {
                cause = deserialize(causeJson, ValsaFenException.class, context);
            } else if (causeJson.has("message")) {
                cause = new Exception(causeJson.get("message").getAsString());
            } else {
                cause = null;
            }
        } else {
            cause = null; // No cause
        }
        // The object is re-read as a SafeJsonObject, and the typed getters below read from it.
        final SafeJsonObject safeJsonObject = new SafeJsonObject(jsonObject.toString());

        final ErrorCode errorCode = ErrorCode.fromId(safeJsonObject.getInt("code"));
        final String message = safeJsonObject.getString("message");
        // The category is worked out from the error code. Any "category" value in the JSON is only
        // used above to recognise a nested cause.
        final ErrorCategory category = ErrorCategory.fromCode(errorCode);
        switch (category) {
            case CONTENT_PROTECTION: {
                return createContentProtectionException(errorCode, message, cause, safeJsonObject);
            }
            case CONFIGURATION:
            case SOURCE:
            case LICENSE:
            case MANIFEST:
            case MEDIA:
            case NETWORK:
            case SUBTITLE:
                // no extra details for others
                return new ValsaFenException(errorCode, message, cause);
        }
        // Reached only when the category is none of the values handled above.
        throw new JsonParseException("Can't parse the error.");
    }

    /**
     * "url", "statusText" and "response" are optional and become null when absent. "status" and
     * "systemCode" are read without a presence check.
     */
    private ContentProtectionException createContentProtectionException(
            ErrorCode errorCode, String message, Exception cause,
            SafeJsonObject safeJsonObject) {
        final String url = (safeJsonObject.has("url"))? safeJsonObject.getString("url") : null;
        final int status = safeJsonObject.getInt("status");
        final String statusText = (safeJsonObject.has("statusText"))? safeJsonObject.getString("statusText") : null;
        final String response = (safeJsonObject.has("response"))? safeJsonObject.getString("response") : null;
        final int systemCode = safeJsonObject.getInt("systemCode");
        return new ContentProtectionException(errorCode, message, cause, url, status, statusText, response, systemCode);
    }
}
