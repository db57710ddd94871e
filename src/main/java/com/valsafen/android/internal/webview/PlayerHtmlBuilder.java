/*
 * Produces the player HTML page by reading the template asset and replacing each placeholder
 * marker with a style or script tag, or with a "not loaded" comment when the feature is off. Cast,
 * IMA, picture-in-picture, analytics, chromeless mode and the globalOnly flag decide which scripts
 * are included. The cast receiver id and the JSON player configuration are written into the page
 * last. The template is read fresh on each getPage call, so config changes made between calls are
 * reflected.
 */
package com.valsafen.android.internal.webview;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.cast.framework.OptionsProvider;
import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.source.analytics.AnalyticsDescription;
import com.valsafen.android.api.source.analytics.AnalyticsIntegration;
import com.valsafen.android.internal.PlayerConfigMapper;
import com.valsafen.android.internal.util.gson.GsonManager;
import com.valsafen.android.internal.util.HtmlTagBuilder;

public class PlayerHtmlBuilder {

    private final ValsaFenConfig config;
    private final OptionsProvider castOptionsProvider;
    /**
     * Chooses the page title, decides whether the cache helper script is loaded, and is written
     * into the __GLOBAL_ONLY__ marker.
     */
    private final boolean globalOnly;

    public PlayerHtmlBuilder(ValsaFenConfig config, OptionsProvider castOptionsProvider, boolean globalOnly) {
        this.config = config;
        this.castOptionsProvider = castOptionsProvider;
        this.globalOnly = globalOnly;
    }

    /**
     * Linear scan that returns true on the first description with a matching integration;
     * getAnalytics() is iterated directly, so it must return a non-null collection.
     */
    private static boolean hasAnalytics(ValsaFenConfig config, AnalyticsIntegration integration) {
        for (AnalyticsDescription a : config.getAnalytics()) {
            if (a.getIntegration().equals(integration)) {
                return true;
            }
        }
        return false;
    }

    public String getPage(Context context) {
        return buildHtml(context);
    }

    private String buildHtml(Context context) {
        String cast = "";
        // With no cast provider the receiver id stays empty, and that empty string replaces the
        // receiver id marker.
        if (castOptionsProvider != null) {
            cast = castOptionsProvider.getCastOptions(context).getReceiverApplicationId();
        }
        boolean castEnabled = castOptionsProvider != null;

        // IMA's web SDK is loaded only when IMA ads are configured and native IMA is not in use.
        boolean imaEnabled = config.getAds() != null && config.getAds().googleIma() != null && !config.getAds().googleIma().usingNativeIma();

        // The PiP helper script needs API 26 (Android O) or higher and a non-null PiP
        // configuration; on older devices it is skipped even when configured.
        boolean pipEnabled =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config.getPipConfiguration() != null;

        String template = com.valsafen.android.internal.util.AssetReader.readAsset("valsafen/player.template.html", context);
        // Disabled features leave a descriptive marker comment in the page instead of a tag. The
        // default CSS needs both defaultCss() and a non-chromeless player. The configuration JSON
        // is inserted with replace, which treats both arguments literally, whereas the other
        // markers go through regex-based replaceAll.
        template =
            template
                .replaceAll(
                    "<!-- PAGE_TITLE_GOES_HERE -->",
                    globalOnly ? "ValsaFen Core" : "ValsaFen WebView")
                .replaceAll(
                    "<!-- DEFAULT_CSS_GOES_HERE -->",
                    config.defaultCss() && !config.isChromeless()
                        ? HtmlTagBuilder.style("valsafen/ui.css")
                        : "<!-- VALSAFEN_CSS_NOT_LOADED -->")
                .replaceAll(
                    "<!-- SDK_CSS_GOES_HERE -->", HtmlTagBuilder.style("valsafen/sdk-ui.css"))
                .replaceAll(
                    "<!-- CSS_PATHS_GOES_HERE -->", HtmlTagBuilder.styles(config.getCssPaths()))
                .replaceAll(
                    "<!-- SERIALIZER_JS_GOES_HERE -->",
                    HtmlTagBuilder.script("valsafen/serializer.js"))
                .replaceAll(
                    "<!-- SDK_UTILS_JS_GOES_HERE -->",
                    HtmlTagBuilder.script("valsafen/sdk-utils.js"))
                .replaceAll(
                    "<!-- EVENT_PROCESSORS_JS_GOES_HERE -->",
                    HtmlTagBuilder.script("valsafen/event-processors.js"))
                .replaceAll(
                    "<!-- CHROMECAST_SENDER_JS_GOES_HERE -->",
                    castEnabled
                        ? HtmlTagBuilder.script("valsafen/chromecast-sender.js")
                        : "<!-- CHROMECAST_SENDER_JS_NOT_LOADED -->")
                .replaceAll(
                    "<!-- GOOGLE_IMA_JS_GOES_HERE -->",
                    imaEnabled
                        ? HtmlTagBuilder.script("https://imasdk.googleapis.com/js/sdkloader/ima3.js")
                        : "<!-- GOOGLE_IMA_NOT_LOADED -->")
                .replaceAll(
                    "<!-- YOUBORA_JS_GOES_HERE -->",
                    hasAnalytics(config, AnalyticsIntegration.YOUBORA)
                        ? HtmlTagBuilder.script(
                            "https://smartplugin.youbora.com/v6/js/adapters/valsafen2/6.7.7/sp.min.js")
                        : "<!-- YOUBORA_NOT_LOADED -->")
                .replaceAll(
                    "<!-- VALSAFEN_CONVIVA_JS -->",
                    "<!-- CONVIVA_NOT_LOADED -->")
                .replaceAll(
                    "<!-- CONVIVA_SDK_GOES_HERE -->",
                    "<!-- CONVIVA_NOT_LOADED -->")
                .replaceAll(
                    "<!-- CALLBACK_UTILS_JS_GOES_HERE -->",
                    HtmlTagBuilder.script("valsafen/javascript-interface-callback-utils.js"))
                .replaceAll(
                    "<!-- SEGMENT_DOWNLOAD_HELPER_JS_GOES_HERE -->",
                    HtmlTagBuilder.script("valsafen/segment-download-helper.js"))
                .replaceAll(
                    "<!-- CACHE_HELPER_JS_GOES_HERE -->",
                    globalOnly
                        ? HtmlTagBuilder.script("valsafen/cache-helper.js")
                        : "<!-- CACHE_HELPER_JS_NOT_LOADED -->")
                .replaceAll(
                    "<!-- VALSAFEN_JS_GOES_HERE -->",
                    HtmlTagBuilder.script(
                        config.isChromeless()
                            ? "valsafen/ValsaFen.chromeless.js"
                            : "valsafen/ValsaFen.js"))
                .replaceAll(
                    "<!-- FULLSCREEN_JS_GOES_HERE -->",
                    HtmlTagBuilder.script("valsafen/fullscreen.js"))
                .replaceAll(
                    "<!-- PIP_JS_GOES_HERE -->",
                    pipEnabled
                        ? HtmlTagBuilder.script("valsafen/pip-utils.js")
                        : "<!-- PIP_JS_NOT_LOADED -->")
                .replaceAll(
                    "<!-- JS_PATHS_GOES_HERE -->", HtmlTagBuilder.scripts(config.getJsPaths()))
                .replaceAll(
                    "<!-- PRETHEO_JS_PATHS_GOES_HERE -->",
                    HtmlTagBuilder.scripts(config.getJsPathsPre()))
                .replaceAll("__CHROMECAST_RECEIVER_APPID_GOES_HERE__", cast)
                .replaceAll("__CHROMELESS_ENABLED__", String.valueOf(config.isChromeless()))
                .replaceAll("__GLOBAL_ONLY__", String.valueOf(globalOnly))
                .replace(
                    "__PLAYER_CONFIGURATION_GOES_HERE__",
                    GsonManager.toJson(PlayerConfigMapper.fromValsaFenConfig(config, cast)));

        return template;
    }
}
