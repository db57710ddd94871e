/*
 * Builds an analytics description from JSON by reading its "integration" string and dispatching on
 * the AnalyticsIntegration it names. Youbora is built by hand through YouboraOptions.Builder from
 * an untyped map. Moat, Conviva and Agama are bound directly by a plain Gson. A missing or unknown
 * integration fails with JsonParseException.
 */
package com.valsafen.android.internal.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.valsafen.android.api.source.analytics.AgamaSourceConfiguration;
import com.valsafen.android.api.source.analytics.AnalyticsDescription;
import com.valsafen.android.api.source.analytics.AnalyticsIntegration;
import com.valsafen.android.api.source.analytics.ConvivaConfiguration;
import com.valsafen.android.api.source.analytics.MoatOptions;
import com.valsafen.android.api.source.analytics.YouboraOptions;

import java.lang.reflect.Type;
import java.util.Map;

public class AnalyticsDescriptionDeserializer implements JsonDeserializer<AnalyticsDescription> {
	private static final Gson gson = new Gson();

	@Override
	public AnalyticsDescription deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		if (!json.getAsJsonObject().has("integration")) {
			throw new JsonParseException("Missing integration");
		}
		// getAsString throws if the value is an object or an array rather than a primitive.
		String integration = json.getAsJsonObject().get("integration").getAsString();

		// A null result means the text matched no known integration, which is handled as an error
		// rather than a default.
		AnalyticsIntegration analyticsIntegration = AnalyticsIntegration.from(integration);
		if (analyticsIntegration == null) {
			throw new JsonParseException("Missing analytics integration");
		}

		switch (analyticsIntegration) {
			case YOUBORA:
				// Parsing into a raw Map gives Gson's untyped values, so every JSON number arrives
				// as a Double.
				final Map<String, Object> youboraParams = gson.fromJson(json, Map.class);
				// The cast fails with ClassCastException if accountCode is present but not a JSON
				// string, for example a number.
				String accountCode = (String) youboraParams.get("accountCode");
				if (accountCode == null) {
					throw new JsonParseException("Missing accountCode");
				}
				YouboraOptions.Builder builder = new YouboraOptions.Builder(accountCode);
				// Every key, including accountCode and integration, is also passed on to the
				// builder; nested objects as maps.
				for (Map.Entry<String, Object> entry : youboraParams.entrySet()) {
					if (entry.getValue() instanceof Map) {
						// The cast is unchecked; the inner values keep the types Gson parsed, so a
						// nested number stays a Double inside the map.
						builder.put(entry.getKey(), (Map<String, String>) entry.getValue());
					} else {
						// Scalars are turned into text, so a JSON 5 arrives as the Double 5.0 and
						// is passed on as "5.0"; a JSON null is passed on as null.
						builder.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
					}
				}
				return builder.build();
			case MOAT:
				return gson.fromJson(json, MoatOptions.class);
			case CONVIVA:
				return gson.fromJson(json, ConvivaConfiguration.class);
			case AGAMA:
				return gson.fromJson(json, AgamaSourceConfiguration.class);
		}
		// Reached only for an AnalyticsIntegration constant that has no case in the switch above.
		throw new JsonParseException("Analytics integration not supported: " + integration);
	}
}
