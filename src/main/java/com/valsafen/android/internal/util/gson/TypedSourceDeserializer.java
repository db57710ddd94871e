/*
 * Picks the concrete TypedSource class from the optional "integration" field and re-parses the
 * object as that class. "contentProtection" is renamed to "drm" before the re-parse. An unknown or
 * missing integration falls back to a plain TypedSource, and MediaTailor is rejected with a
 * JsonParseException.
 */
package com.valsafen.android.internal.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.api.source.verizonmedia.VerizonMediaSource;
import com.valsafen.android.internal.source.SourceIntegration;

import java.lang.reflect.Type;

class TypedSourceDeserializer implements JsonDeserializer<TypedSource> {

    @Override
    public TypedSource deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws
            JsonParseException {
        // Without an "integration" key, or with a value SourceIntegration.from does not map,
        // control falls through to the plain TypedSource parse at the end.
        if (json.getAsJsonObject().has("integration")) {
            String value = json.getAsJsonObject().get("integration").getAsString();
            SourceIntegration integration = SourceIntegration.from(value);
            if (integration != null) {
                switch (integration) {
                    case VERIZONMEDIA:
                        return deserializeAs(json, VerizonMediaSource.class);
                    case MEDIATAILOR:
                        throw new JsonParseException("MediaTailor is currently not supported");
                    case NONE:
                        return deserializeAs(json, TypedSource.class);
                    default:
                        throw new JsonParseException("Deserializer NOT implemented");
                }
            }
        }
        return deserializeAs(json, TypedSource.class);
    }

    /**
     * Edits the passed JsonObject in place. It parses with the general builder, which has no
     * TypedSource adapter, so TypedSource is filled by reflection rather than re-entering this
     * class. VerizonMediaSource still goes through VerizonMediaSourceTypeAdapter.
     */
    private <T extends TypedSource> T deserializeAs(JsonElement json, Class<T> clazz){
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject.has("contentProtection")) {
            //rename contentProtection to drm in the json to deserialize
            jsonObject.add("drm", jsonObject.get("contentProtection"));
            // If both keys exist, "contentProtection" overwrites "drm" before it is removed.
            jsonObject.remove("contentProtection");
        }

        return GsonManager.fromJson(jsonObject.toString(), clazz, false);
    }

}
