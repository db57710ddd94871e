/*
 * Builds a ResponseImpl from a JSON object that carries its originating request as embedded JSON
 * text together with url, status, statusText, headers and a Base64 body. The request text is
 * parsed and decoded with a RequestAdapter held by this instance. The headers and body are decoded
 * in the same way RequestAdapter decodes them.
 */
package com.valsafen.android.internal.util.gson;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.valsafen.android.api.contentprotection.Request;
import com.valsafen.android.api.contentprotection.Response;
import com.valsafen.android.internal.contentprotection.ResponseImpl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

class ResponseDeserializer implements JsonDeserializer<Response> {

    private final RequestAdapter requestDeserializer = new RequestAdapter();

    @Override
    public Response deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        // The request is embedded as a JSON string, not as a nested object
        final String request = object.get("request").getAsString();
        // Parsing fails with a Gson exception if the string is not valid JSON or is not an object.
        final JsonObject jsonRequest = new JsonParser().parse(request).getAsJsonObject();

        // Calls the adapter directly rather than through the context, so this works even when no
        // Request adapter is registered with the calling Gson.
        final Request requestJson = requestDeserializer.deserialize(jsonRequest, Request.class, context);

        Map<String, String> headers = new HashMap<>();
        JsonObject headersObject = object.get("headers").getAsJsonObject();
        for (Map.Entry<String, JsonElement> header : headersObject.entrySet()) {
            headers.put(header.getKey(), header.getValue().getAsString());
        }
        // DEFAULT decoding accepts Base64 text with or without line breaks.
        final byte[] body = Base64.decode(object.get("body").getAsString(), Base64.DEFAULT);

        // Missing url, status or statusText keys make get return null and cause a
        // NullPointerException; status must be a JSON number or numeric string for getAsInt.
        return new ResponseImpl(requestJson, object.get("url").getAsString(), object.get("status").getAsInt(), object.get("statusText").getAsString(), headers, body);
    }
}
