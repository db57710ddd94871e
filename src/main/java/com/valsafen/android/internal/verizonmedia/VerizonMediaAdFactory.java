/*
 * Builds an ad object from the JSON the player sends. It turns the events object into a map from
 * event name to a list of strings, builds companion ads recursively, parses extensions into plain
 * Java objects and collects the parameters object into a string map. It then passes all of these,
 * together with the scalar fields, to the ad constructor. Companions go through this same method,
 * so a companion can carry its own companions.
 */
package com.valsafen.android.internal.verizonmedia;

import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.util.gson.GsonManager;
import com.valsafen.android.internal.util.json.exception.SafeJsonArray;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerizonMediaAdFactory {

	public static VerizonMediaAdImpl createVerizonMediaAd(AbstractJavaScriptEventDispatcher playerEventDispatcher, SafeJsonObject ad) {

		JSONObject eventsJSON = ad.getJSONObject("events");
		HashMap<String, List<String>> events = new HashMap<>();

		// Each key maps to its array parsed as strings; a value that is not an array is parsed
		// from "[]" and gives an empty list. For example, {"start":["a","b"],"x":5} gives start ->
		// [a, b] and x -> []. Arrays.asList returns fixed-size lists.
		Iterator<String> eventsKeys = eventsJSON.keys();

		while (eventsKeys.hasNext()) {
			String key = eventsKeys.next();
			JSONArray keyArray = eventsJSON.optJSONArray(key);
			String eventsArray = keyArray != null ? keyArray.toString() : "[]";
			String[] eventArray = GsonManager.fromJson(eventsArray, String[].class);
			events.put(key, Arrays.asList(eventArray));
		}

		List<VerizonMediaAdImpl> companions = new ArrayList<>();
		SafeJsonArray companionsArray = new SafeJsonArray(ad.getJSONArray("companions"));

		for (int i = 0; i < companionsArray.length(); i++) {
			// Recursion depth follows how deeply companions are nested in the JSON.
			VerizonMediaAdImpl companion = createVerizonMediaAd(playerEventDispatcher, new SafeJsonObject(companionsArray.getJSONObject(i)));
			companions.add(companion);
		}

		// GsonManager parses extensions into untyped objects, so their shape is whatever the JSON
		// held. The resulting list is fixed-size.
		Object[] extensionsArray = GsonManager.fromJson(ad.getJSONArray("extensions").toString(), Object[].class);
		List<Object> extensions = Arrays.asList(extensionsArray);

		JSONObject freeWheelParametersJSON = ad.getJSONObject("freeWheelParameters");
		HashMap<String, String> freeWheelParameters = new HashMap<>();
		Iterator<String> freeWheelParametersKeys = freeWheelParametersJSON.keys();

		while (freeWheelParametersKeys.hasNext()) {
			String key = freeWheelParametersKeys.next();
			String value = freeWheelParametersJSON.optString(key);
			// A null value is replaced by an empty string, so the map never stores null.
			if (value == null) {
				value = "";
			}
			freeWheelParameters.put(key, value);
		}

		return new VerizonMediaAdImpl(
				playerEventDispatcher,
				ad.getInt("uid"),
				ad.getDouble("startTime"),
				ad.getDouble("endTime"),
				ad.getDouble("duration"),
				ad.getString("apiFramework"),
				ad.getString("creative"),
				ad.getString("mimeType"),
				ad.getDouble("width"),
				ad.getDouble("height"),
				events,
				companions,
				extensions,
				freeWheelParameters
		);
	}
}
