/*
 * Picks an SSAI description class from the required "integration" string. VELNODEX is bound by a
 * plain Gson, while GOOGLE_DAI is handed to GsonManager so that the DAI configuration is built by
 * the adapters configured there. Missing or unknown integrations end in JsonParseException.
 */
package com.valsafen.android.internal.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.valsafen.android.api.source.ssai.GoogleDaiConfiguration;
import com.valsafen.android.api.source.ssai.SsaiDescription;
import com.valsafen.android.api.source.ssai.SsaiIntegration;
import com.valsafen.android.api.source.ssai.VelnoDexDescription;

import java.lang.reflect.Type;

class SsaiDescriptionDeserializer implements JsonDeserializer<SsaiDescription> {

	private static final Gson gson = new Gson();

	@Override
	public SsaiDescription deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {

		if (!json.getAsJsonObject().has("integration")) {
			throw new JsonParseException("Integration does not exist");
		}

		// getAsString throws if integration is an object or an array rather than a primitive.
		final String ssaiId = json.getAsJsonObject().get("integration").getAsString();
		// A null result means the text matched no SsaiIntegration and is handled as an error just
		// below.
		final SsaiIntegration ssaiIntegration = SsaiIntegration.from(ssaiId);

		if (ssaiIntegration == null) {
			throw new JsonParseException("SSAI Integration does not exist");
		}

		switch (ssaiIntegration) {
			case VELNODEX:
				return gson.fromJson(json, VelnoDexDescription.class);

			case GOOGLE_DAI:
				// The object goes back to GsonManager as text, so the adapters configured there,
				// not the plain Gson of this class, decide how GoogleDaiConfiguration and its
				// subclass are built.
				return GsonManager.fromJson(json.getAsJsonObject().toString(), GoogleDaiConfiguration.class);
		}

		// Reached only for an SsaiIntegration constant that has no case in the switch.
		throw new JsonParseException("Deserializer NOT implemented");
	}
}
