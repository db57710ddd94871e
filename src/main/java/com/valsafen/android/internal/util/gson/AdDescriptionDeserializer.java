/*
 * Reads the ad description's "integration" value as an AdIntegration and then binds the whole
 * object to the matching concrete class. One shared Gson instance does both steps; it has
 * MapWrapperAdapter registered for DataHolder and every subtype. The context passed in is never
 * used, so adapters registered on the calling Gson do not reach this object's fields.
 */
package com.valsafen.android.internal.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valsafen.android.api.source.AdIntegration;
import com.valsafen.android.api.source.addescription.AdDescription;
import com.valsafen.android.api.source.addescription.GoogleImaAdDescription;
import com.valsafen.android.api.source.addescription.SpotXAdDescription;
import com.valsafen.android.api.source.addescription.ValsaFenAdDescription;
import com.valsafen.android.internal.util.DataHolder;

import java.lang.reflect.Type;

/**
 * Picks the concrete ad description class from the "integration" field; maps inside (SpotX
 * data) are read as in the other Gson configurations.
 */
public class AdDescriptionDeserializer implements JsonDeserializer<AdDescription> {
	private static final Gson GSON = new GsonBuilder().registerTypeHierarchyAdapter(DataHolder.class, new MapWrapperAdapter()).create();

	@Override
	public AdDescription deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		// If the field is absent, get returns null and Gson gives null; an unknown enum text also
		// gives null. Both cases, like any value other than SPOTX or GOOGLE_IMA, fall through to
		// ValsaFenAdDescription.
		AdIntegration integration = GSON.fromJson(json.getAsJsonObject().get("integration"), AdIntegration.class);
		Class<? extends AdDescription> target = integration == AdIntegration.SPOTX ? SpotXAdDescription.class
				: integration == AdIntegration.GOOGLE_IMA ? GoogleImaAdDescription.class : ValsaFenAdDescription.class;
		// Binds the full object, including the integration field itself, to the chosen class.
		return GSON.fromJson(json, target);
	}
}
