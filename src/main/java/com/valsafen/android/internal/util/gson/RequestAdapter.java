/*
 * Converts a content-protection Request to and from a JsonObject with url, method, headers and
 * body keys. The body travels as Base64 text, and header values are read back as strings. Both
 * directions use the same key names, so a serialized request reads back with the same url, method,
 * headers and body.
 */
package com.valsafen.android.internal.util.gson;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valsafen.android.api.contentprotection.Request;
import com.valsafen.android.api.contentprotection.RequestMethod;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

class RequestAdapter implements JsonSerializer<Request>, JsonDeserializer<Request> {

    @Override
    public Request deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        // get returns null for a missing key, so a request without url, method, headers or body
        // fails with NullPointerException instead of JsonParseException.
        Request request = new Request(object.get("url").getAsString());
        // The method text is upper-cased before valueOf, so "post" maps to POST; text naming no
        // RequestMethod constant throws IllegalArgumentException.
        request.setMethod(RequestMethod.valueOf(object.get("method").getAsString().toUpperCase()));

        Map<String, String> headers = new HashMap<>();
        JsonObject headersObject = object.get("headers").getAsJsonObject();
        for (Map.Entry<String, JsonElement> header : headersObject.entrySet()) {
            // Each header value must be a JSON primitive; an array or object value makes
            // getAsString throw.
            headers.put(header.getKey(), header.getValue().getAsString());
        }
        request.setHeaders(headers);
        // Base64.DEFAULT decoding skips the line breaks that DEFAULT encoding inserts, so bodies
        // written by serialize read back unchanged.
        request.setBody(Base64.decode(object.get("body").getAsString(), Base64.DEFAULT));
        return request;
    }

    @Override
    public JsonElement serialize(Request request, Type type, JsonSerializationContext context) {
        JsonObject children = new JsonObject();
        children.addProperty("url", request.getUrl());
        // Written with toString; deserialize upper-cases this text and looks it up with valueOf,
        // so the two sides agree when toString gives the constant name in any letter case.
        children.addProperty("method", request.getMethod().toString());

        JsonObject headers = new JsonObject();
        for (Map.Entry<String, String> headerEntrySet : request.getHeaders().entrySet()) {
            headers.addProperty(headerEntrySet.getKey(), headerEntrySet.getValue());
        }
        children.add("headers", headers);
        // Base64.DEFAULT wraps the output with line breaks every 76 characters, so long bodies
        // produce multi-line strings inside the JSON value.
        children.addProperty("body", Base64.encodeToString(request.getBody(), Base64.DEFAULT));
        return children;
    }

}
