/*
 * Serializes a Cast MediaTrack into a JsonObject with fixed keys. The id is always written. Type
 * and subtype are mapped to upper-case names and left out when they match none of the listed
 * constants. String fields are added only when present. customData is re-parsed from its JSON text
 * so that it nests as an object rather than as a quoted string.
 */
package com.valsafen.android.internal.util.gson;

import android.text.TextUtils;

import com.google.android.gms.cast.MediaTrack;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MediaTrackSerializer implements JsonSerializer<MediaTrack> {

	private static Gson gson = new Gson();

	@Override
	public JsonElement serialize(MediaTrack src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject properties = new JsonObject();
		// The track id is a number and is always written, even when no other property is set.
		properties.addProperty("trackId", src.getId());

		// A track type not listed below, such as an unknown one, leaves out the "type" key rather
		// than writing a placeholder.
		switch (src.getType()) {
			case MediaTrack.TYPE_AUDIO:
				properties.addProperty("type", "AUDIO");
				break;
			case MediaTrack.TYPE_TEXT:
				properties.addProperty("type", "TEXT");
				break;
			case MediaTrack.TYPE_VIDEO:
				properties.addProperty("type", "VIDEO");
				break;
		}

		// Content id, content type and name are skipped only when null; an empty string is still
		// written.
		if (src.getContentId() != null) {
			properties.addProperty("trackContentId", src.getContentId());
		}

		if (src.getContentType() != null) {
			properties.addProperty("trackContentType", src.getContentType());
		}

		if (src.getName() != null) {
			properties.addProperty("name", src.getName());
		}

		// Language differs from the fields above: TextUtils.isEmpty skips it both when null and
		// when it is "".
		if (!TextUtils.isEmpty(src.getLanguage())) {
			properties.addProperty("language", src.getLanguage());
		}

		// A subtype matching none of the five cases, including no subtype, writes no "subtype"
		// key.
		switch (src.getSubtype()) {
			case MediaTrack.SUBTYPE_CAPTIONS:
				properties.addProperty("subtype", "CAPTIONS");
				break;
			case MediaTrack.SUBTYPE_CHAPTERS:
				properties.addProperty("subtype", "CHAPTERS");
				break;
			case MediaTrack.SUBTYPE_DESCRIPTIONS:
				properties.addProperty("subtype", "DESCRIPTIONS");
				break;
			case MediaTrack.SUBTYPE_METADATA:
				properties.addProperty("subtype", "METADATA");
				break;
			case MediaTrack.SUBTYPE_SUBTITLES:
				properties.addProperty("subtype", "SUBTITLES");
				break;
		}

		if (src.getCustomData() != null) {
			// String.valueOf gives the custom data's JSON text, which Gson parses back into a tree
			// so that it nests as real JSON.
			properties.add("customData", gson.fromJson(String.valueOf(src.getCustomData()), JsonElement.class));
		}

		return properties;
	}
}
