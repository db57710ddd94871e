/*
 * Builds a nested HashMap from a ValsaFenConfig for the page's player. Flags and values sit at the
 * top level, an "ads" map is added only when ads settings exist, and a "cast" map always carries
 * the chromecast receiver app id.
 */
package com.valsafen.android.internal;

import com.valsafen.android.api.ValsaFenConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The page's player configuration object, made from the view's settings.
 */
public class PlayerConfigMapper {
    public static Object fromValsaFenConfig(ValsaFenConfig config, String castReceiverAppId) {
        Map<String, Object> result = new HashMap<>();
        result.put("chromeless", config.isChromeless());
        result.put("multiSession", config.isMultiSession());
        result.put("liveOffset", config.getLiveOffset());
        result.put("hlsDateRange", config.isHlsDateRange());
        result.put("analytics", config.getAnalytics());
        result.put("ui", config.getUi());
        if (config.getAds() != null) {
            Map<String, Object> ads = new HashMap<>();
            ads.put("showCountdown", config.getAds().isShowCountdown());
            // Enum names are lowercased with Locale.US, so the text does not change with the
            // device language; a null preload is kept as a null value.
            ads.put("preload", config.getAds().isPreload() == null ? null : config.getAds().isPreload().name().toLowerCase(Locale.US));
            result.put("ads", ads);
        }
        // The cast map is always present, even when both the strategy and the app id are null.
        Map<String, Object> cast = new HashMap<>();
        cast.put("strategy", config.getCastStrategy() == null ? null : config.getCastStrategy().name().toLowerCase(Locale.US));
        Map<String, Object> chromecast = new HashMap<>();
        chromecast.put("appID", castReceiverAppId);
        cast.put("chromecast", chromecast);
        result.put("cast", cast);
        return result;
    }
}
