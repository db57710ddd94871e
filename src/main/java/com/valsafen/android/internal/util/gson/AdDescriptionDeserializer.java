package com.valsafen.android.internal.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.valsafen.android.api.source.addescription.AdDescription;

import java.lang.reflect.Type;

/**
 * Registered deserializer that yields null for every input, so ad descriptions read through it
 * come out null.
 */
public class AdDescriptionDeserializer implements JsonDeserializer<AdDescription> {
	@Override
	public AdDescription deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		return null;
	}
}
