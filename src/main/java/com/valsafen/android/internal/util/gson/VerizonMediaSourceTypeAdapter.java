/*
 * Converts a VerizonMediaSource to and from JSON where one "id" field holds either an external-id
 * object or an array of asset ids. Deserialize builds through VerizonMediaSource.Builder and
 * applies each optional field only when present. Serialize writes the object by reflection and
 * then renames "assetIds" or "externalId" to "id", matching what deserialize reads.
 */
package com.valsafen.android.internal.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valsafen.android.api.source.verizonmedia.VerizonMediaAssetType;
import com.valsafen.android.api.source.verizonmedia.VerizonMediaExternalId;
import com.valsafen.android.api.source.verizonmedia.VerizonMediaPingConfiguration;
import com.valsafen.android.api.source.verizonmedia.VerizonMediaSource;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class VerizonMediaSourceTypeAdapter implements JsonSerializer<VerizonMediaSource>, JsonDeserializer<VerizonMediaSource> {

    /**
     * A plain Gson with no registered adapters. Nested values are read reflectively, and serialize
     * does not come back into this adapter.
     */
    private static Gson gson = new Gson();

    @Override
    public VerizonMediaSource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final JsonObject jsonObject = json.getAsJsonObject();
        VerizonMediaSource.Builder builder;

        // Returns null instead of throwing when "id" is missing, or when an object id has no
        // "userId".
        if (!jsonObject.has("id")) {
            return null;
        }
        else if (jsonObject.get("id").isJsonObject()) {
            if (!jsonObject.get("id").getAsJsonObject().has("userId")) {
                return null;
            }
            final VerizonMediaExternalId externalId = gson.fromJson(jsonObject.get("id"), VerizonMediaExternalId.class);
            builder = new VerizonMediaSource.Builder(externalId);
        }
        else {
            // Any "id" that is not an object must be an array. A string id makes getAsJsonArray
            // throw IllegalStateException.
            final String[] assetId = gson.fromJson(jsonObject.get("id").getAsJsonArray(), String[].class);
            builder = new VerizonMediaSource.Builder(assetId);
        }
        if (jsonObject.has("prefix")){
            builder.prefix(jsonObject.get("prefix").getAsString());
        }
        if (jsonObject.has("assetType")){
            final String assetType = jsonObject.get("assetType").getAsString();
            builder.assetType(VerizonMediaAssetType.from(assetType));
        }
        if (jsonObject.has("preplayParameters")){
            JsonObject preplayParams = jsonObject.getAsJsonObject("preplayParameters");
            Map<String, String> params = new HashMap<String, String>();
            for (String key: preplayParams.keySet()){
                // getAsString turns number and boolean values into their text, so {"n":1} becomes
                // "1" in the map.
                String value = preplayParams.get(key).getAsString();
                if (value == null){
                    value = "";
                }
                params.put(key, value);
            }
            builder.preplayParameters(params);
        }
        // Read the same way as preplayParameters, but passed to playbackUrlParameters.
        if (jsonObject.has("playbackUrlParameters")){
            JsonObject playbackParams = jsonObject.getAsJsonObject("playbackUrlParameters");
            Map<String, String> params = new HashMap<String, String>();
            for (String key: playbackParams.keySet()){
                String value = playbackParams.get(key).getAsString();
                if (value == null){
                    value = "";
                }
                params.put(key, value);
            }
            builder.playbackUrlParameters(params);
        }
        // Absent keys leave the builder's defaults in place. For example, contentProtected is only
        // set when the key exists.
        if (jsonObject.has("contentProtected")){
            builder.contentProtected(jsonObject.get("contentProtected").getAsBoolean());
        }
        if (jsonObject.has("ping")){
            final VerizonMediaPingConfiguration pingConfiguration = gson.fromJson(jsonObject.get("ping"), VerizonMediaPingConfiguration.class);
            builder.ping(pingConfiguration);
        }

        return builder.build();
    }

    @Override
    public JsonElement serialize(VerizonMediaSource src, Type typeOfSrc, JsonSerializationContext context) {
        // Serializes reflectively with the plain Gson and then renames a field. With asset ids,
        // {"assetIds":["a","b"]} becomes {"id":["a","b"]}. Otherwise "externalId" is moved to
        // "id".
        final JsonElement jsonElement = this.gson.toJsonTree(src);
        final JsonObject asJsonObject = jsonElement.getAsJsonObject();
        if (src.getAssetIds() != null) {
            asJsonObject.add("id", asJsonObject.get("assetIds"));
            asJsonObject.remove("assetIds");
        }
        else {
            asJsonObject.add("id", asJsonObject.get("externalId"));
            asJsonObject.remove("externalId");
        }
        return asJsonObject;
    }

}
