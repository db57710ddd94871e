/*
 * Turns a JSON array of range objects into a TimeRangesImpl by writing the array out as text and
 * binding it with Gson.
 */
package com.valsafen.android.internal.timerange;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public class TimeRangesParser {

	public static TimeRangesImpl createTimeRanges(JSONArray data) {
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// TimeRangeEntry objects rather than plain maps.
		Type type = new TypeToken<List<TimeRangeEntry>>() {}.getType();
		Gson gson = new Gson();
		List<TimeRangeEntry> list = gson.fromJson(data.toString(), type);

		return new TimeRangesImpl(list);
	}

}
