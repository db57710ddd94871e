/*
 * Builds a DRM configuration from JSON by reading the optional "integration" string and binding
 * the object to the matching configuration class with a plain Gson. Without an integration field
 * the object is bound as DRMPreIntegrationConfiguration, the same class used for CUSTOM. The
 * passed context is never used, so adapters registered on the calling Gson do not apply to nested
 * fields.
 */
package com.valsafen.android.internal.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.preintegration.AxinomDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.AzureDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.ConaxDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;
import com.valsafen.android.api.source.drm.preintegration.DRMTodayConfiguration;
import com.valsafen.android.api.source.drm.preintegration.IrdetoConfiguration;
import com.valsafen.android.api.source.drm.preintegration.KeyOSDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.TitaniumDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.VudrmDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.XstreamConfiguration;

import java.lang.reflect.Type;

class DRMConfigurationDeserializer implements JsonDeserializer<DRMConfiguration> {

	private static Gson gson = new Gson();

	@Override
	public DRMConfiguration deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		if (json.getAsJsonObject().has("integration")) {

			// getAsString throws if the integration value is an object or an array; a string that
			// from does not recognise gives null.
			final DRMIntegrationId integrationId = DRMIntegrationId.from(json.getAsJsonObject().get("integration").getAsString());

			if (integrationId == null) {
				// Present but unknown integration names fail here instead of falling back to the
				// default class used when the field is absent.
				throw new JsonParseException("DRM Integration does not exist");
			}
			switch (integrationId) {
				case TITANIUM:
					return gson.fromJson(json, TitaniumDRMConfiguration.class);
				case VUDRM:
					return gson.fromJson(json, VudrmDRMConfiguration.class);
				case KEYOS:
					return gson.fromJson(json, KeyOSDRMConfiguration.class);
				case CONAX:
					return gson.fromJson(json, ConaxDRMConfiguration.class);
				case DRMTODAY:
					return gson.fromJson(json, DRMTodayConfiguration.class);
				case IRDETO:
					return gson.fromJson(json, IrdetoConfiguration.class);
				case XSTREAM:
					return gson.fromJson(json, XstreamConfiguration.class);
				case AXINOM:
					return gson.fromJson(json, AxinomDRMConfiguration.class);
				case AZURE:
					return gson.fromJson(json, AzureDRMConfiguration.class);
				case CUSTOM:
					return gson.fromJson(json, DRMPreIntegrationConfiguration.class);

			}

			// Reached only for a DRMIntegrationId constant that has no case in the switch above.
			throw new JsonParseException("Deserializer NOT implemented");
		} else {
			// No integration field: the object is read as the generic pre-integration
			// configuration.
			return gson.fromJson(json, DRMPreIntegrationConfiguration.class);
		}

	}
}
