/*
 * Turns ad event payloads from the page into typed event objects. Each public factory uses only
 * the event type and the JSON data from its arguments, and builds the matching private subclass of
 * Impl. Impl reads the event date and calls parseAd in its constructor, so every event carries its
 * ad, or null when the data has no "ad" object. parseAd chooses the ad class by the ad's
 * integration text, and for Google IMA it wraps the plain AdImpl in a GoogleImaAdImpl with extra
 * fields read from the raw JSON.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.ads.UniversalAdId;
import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.ads.AdBeginEvent;
import com.valsafen.android.api.event.ads.AdBreakBeginEvent;
import com.valsafen.android.api.event.ads.AdBreakEndEvent;
import com.valsafen.android.api.event.ads.AdEndEvent;
import com.valsafen.android.api.event.ads.AdFirstQuartileEvent;
import com.valsafen.android.api.event.ads.AdIntegrationKind;
import com.valsafen.android.api.event.ads.AdMidpointEvent;
import com.valsafen.android.api.event.ads.AdThirdQuartileEvent;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.EventImpl;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad events the page sends, with the ad each one is about.
 */
public final class AdEvents {
    /**
     * Each lambda holds no state, so one shared instance per event kind serves every event.
     */
    public static final EventFactory<AdBreakBeginEvent, AdsController> AD_BREAK_BEGIN = (js, type, data, d) -> new BreakBegin(type, data);
    public static final EventFactory<AdBreakEndEvent, AdsController> AD_BREAK_END = (js, type, data, d) -> new BreakEnd(type, data);
    public static final EventFactory<AdBeginEvent, AdsController> AD_BEGIN = (js, type, data, d) -> new Begin(type, data);
    public static final EventFactory<AdEndEvent, AdsController> AD_END = (js, type, data, d) -> new End(type, data);
    public static final EventFactory<AdFirstQuartileEvent, AdsController> AD_FIRST_QUARTILE = (js, type, data, d) -> new FirstQuartile(type, data);
    public static final EventFactory<AdMidpointEvent, AdsController> AD_MIDPOINT = (js, type, data, d) -> new Midpoint(type, data);
    public static final EventFactory<AdThirdQuartileEvent, AdsController> AD_THIRD_QUARTILE = (js, type, data, d) -> new ThirdQuartile(type, data);

    /**
     * Private constructor: the class only holds constants and static helpers.
     */
    private AdEvents() {
    }

    /**
     * The ad of the event data, or null for break events. Google IMA ads keep their IMA details.
     */
    static Ad parseAd(JSONObject data) {
        JSONObject adJson = data.optJSONObject("ad");
        if (adJson == null) return null;
        SafeJsonObject json = new SafeJsonObject(adJson);
        // "google-ima" goes on to the IMA path below, "spotx" gives SPOTX, and any other value
        // gives VALSAFEN. Calling equals on the literal means a null integration cannot throw
        // here.
        if (!"google-ima".equals(json.getString("integration"))) {
            return new AdImpl(json, "spotx".equals(json.getString("integration")) ? AdIntegrationKind.SPOTX : AdIntegrationKind.VALSAFEN);
        }
        AdImpl ad = new AdImpl(json, AdIntegrationKind.GOOGLE_IMA);
        List<UniversalAdId> ids = new ArrayList<>();
        // Read from the raw adJson; if the key is missing or not an array, the loop never runs and
        // ids stays an empty list, not null.
        JSONArray idsJson = adJson.optJSONArray("universalAdIds");
        for (int i = 0; idsJson != null && i < idsJson.length(); i++) {
            JSONObject id = idsJson.optJSONObject(i);
            // Entries that are not objects are skipped, and missing fields become "" through
            // optString. Example: [{"adIdRegistry":"r","adIdValue":"v"}, 3] gives one id, (r, v).
            if (id != null) ids.add(new UniversalAdIdImpl(id.optString("adIdRegistry"), id.optString("adIdValue")));
        }
        // With org.json, vastMediaBitrate becomes 0 and traffickingParameters becomes "" when
        // absent, while the three wrapper lists stay null when absent.
        return new GoogleImaAdImpl(ad, json.getString("adSystem"), json.getString("creativeId"), strings(adJson, "wrapperAdIds"),
                strings(adJson, "wrapperAdSystems"), strings(adJson, "wrapperCreativeIds"), adJson.optInt("vastMediaBitrate"), ids,
                adJson.optString("traffickingParameters"));
    }

    /**
     * Returns null rather than an empty list when the key is missing or not an array, so absent
     * and empty stay distinct; otherwise each item is read with optString.
     */
    private static List<String> strings(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) return null;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
        return list;
    }

    private static class Impl<E extends Event> extends EventImpl<E> {
        private final Ad ad;

        /**
         * Date and ad are both parsed once here, when the event is built; getAd only returns the
         * stored value.
         */
        Impl(EventType<E> type, JSONObject data) {
            super(type, EventUtils.extractEventDate(data));
            this.ad = parseAd(data);
        }

        public Ad getAd() {
            return ad;
        }
    }

    private static final class BreakBegin extends Impl<AdBreakBeginEvent> implements AdBreakBeginEvent {
        BreakBegin(EventType<AdBreakBeginEvent> type, JSONObject data) {
            super(type, data);
        }
    }

    private static final class BreakEnd extends Impl<AdBreakEndEvent> implements AdBreakEndEvent {
        BreakEnd(EventType<AdBreakEndEvent> type, JSONObject data) {
            super(type, data);
        }
    }

    private static final class Begin extends Impl<AdBeginEvent> implements AdBeginEvent {
        Begin(EventType<AdBeginEvent> type, JSONObject data) {
            super(type, data);
        }
    }

    private static final class End extends Impl<AdEndEvent> implements AdEndEvent {
        End(EventType<AdEndEvent> type, JSONObject data) {
            super(type, data);
        }
    }

    private static final class FirstQuartile extends Impl<AdFirstQuartileEvent> implements AdFirstQuartileEvent {
        FirstQuartile(EventType<AdFirstQuartileEvent> type, JSONObject data) {
            super(type, data);
        }
    }

    private static final class Midpoint extends Impl<AdMidpointEvent> implements AdMidpointEvent {
        Midpoint(EventType<AdMidpointEvent> type, JSONObject data) {
            super(type, data);
        }
    }

    private static final class ThirdQuartile extends Impl<AdThirdQuartileEvent> implements AdThirdQuartileEvent {
        ThirdQuartile(EventType<AdThirdQuartileEvent> type, JSONObject data) {
            super(type, data);
        }
    }
}
