/*
 * Turns ad break JSON from the page into VerizonMediaAdBreakImpl. Each ad is built through
 * VerizonMediaAdFactory with the same dispatcher.
 */
package com.valsafen.android.internal.verizonmedia;

import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds ad breaks from the JSON the page sends.
 */
public final class VerizonMediaAdBreaks {
    /**
     * Only static factory methods; no instances.
     */
    private VerizonMediaAdBreaks() {
    }

    /**
     * The ad break of the JSON (uid, startTime, endTime, duration, skipOffset, ads); a missing end time or
     * duration stays null.
     */
    public static VerizonMediaAdBreakImpl createVerizonMediaAdBreak(AbstractJavaScriptEventDispatcher playerEventDispatcher, String json,
            JavaScriptExecutor javaScript) {
        SafeJsonObject adBreak = new SafeJsonObject(json);
        JSONObject raw = adBreak.getInternalJSONObject();
        List<VerizonMediaAdImpl> ads = new ArrayList<>();
        // A missing ads key gives an empty list, and entries that are not objects are skipped.
        JSONArray adsJson = raw.optJSONArray("ads");
        for (int i = 0; adsJson != null && i < adsJson.length(); i++) {
            JSONObject ad = adsJson.optJSONObject(i);
            if (ad != null) ads.add(VerizonMediaAdFactory.createVerizonMediaAd(playerEventDispatcher, new SafeJsonObject(ad)));
        }
        // uid, startTime and skipOffset are read through SafeJsonObject; only endTime and duration
        // may be null.
        return new VerizonMediaAdBreakImpl(playerEventDispatcher, adBreak.getInt("uid"), adBreak.getDouble("startTime"),
                nullableDouble(raw, "endTime"), nullableDouble(raw, "duration"), ads, adBreak.getDouble("skipOffset"), javaScript);
    }

    static Double nullableDouble(JSONObject json, String key) {
        // isNull covers both a missing key and JSON null. {"endTime":null} gives null,
        // {"endTime":12.5} gives 12.5, and the numeric string "3" gives 3.0.
        return json.isNull(key) ? null : json.optDouble(key);
    }
}
