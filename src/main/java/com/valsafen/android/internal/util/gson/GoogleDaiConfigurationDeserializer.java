/*
 * Picks the Google DAI configuration subclass from the required "availabilityType" string: VOD
 * binds to GoogleDaiVodConfiguration and LIVE to GoogleDaiLiveConfiguration. A plain Gson does the
 * binding, so adapters on the calling Gson do not apply. A missing field, an unknown stream type
 * and a StreamType constant without a case each end in JsonParseException.
 */
package com.valsafen.android.internal.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.valsafen.android.api.source.ssai.GoogleDaiConfiguration;
import com.valsafen.android.api.source.ssai.StreamType;
import com.valsafen.android.api.source.ssai.dai.GoogleDaiLiveConfiguration;
import com.valsafen.android.api.source.ssai.dai.GoogleDaiVodConfiguration;

import java.lang.reflect.Type;

class GoogleDaiConfigurationDeserializer implements JsonDeserializer<GoogleDaiConfiguration> {

    private static Gson gson = new Gson();

    @Override
    public GoogleDaiConfiguration deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {

        if (!json.getAsJsonObject().has("availabilityType")) {
            throw new JsonParseException("AvailabilityType does not exist");
        }

        // getAsString throws if availabilityType is an object or an array rather than a primitive.
        final String availabilityTypeJson = json.getAsJsonObject().get("availabilityType").getAsString();

        // StreamType.from returns null for text it does not recognise, which is handled just
        // below.
        StreamType availabilityType = StreamType.from(availabilityTypeJson);

        if (availabilityType == null) {
            throw new JsonParseException("StreamType does not exist");
        } else {
            switch (availabilityType) {
                case VOD:
                    return gson.fromJson(json, GoogleDaiVodConfiguration.class);

                case LIVE:
                	return gson.fromJson(json, GoogleDaiLiveConfiguration.class);
            }
        }

        // Reached only when StreamType has a constant without a case in the switch.
        throw new JsonParseException("Deserializer NOT implemented");
    }
}
