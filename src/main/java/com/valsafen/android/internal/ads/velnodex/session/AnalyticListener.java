/*
 * Created by the session package around the shared AdUiBridge. Each callback checks Log.isLoggable
 * before building a log message, so the string concatenation only runs when the tag is enabled. On
 * advert start, buildAdList turns the advert into zero, one or two entries, at most one of each
 * type, and sends them to the page. On advert end the whole overlay is cleared.
 */
package com.valsafen.android.internal.ads.velnodex.session;

import android.util.Log;

import androidx.annotation.NonNull;

import com.valsafen.android.internal.ads.velnodex.AdUiBridge;
import com.valsafen.android.internal.ads.velnodex.VelnoDexAdEntry;
import com.velnodex.android.hls.analytic.AnalyticEventListener;
import com.velnodex.android.hls.analytic.advert.Advert;
import com.velnodex.android.hls.analytic.advert.LinearCreative;
import com.velnodex.android.hls.analytic.advert.NonLinearCreative;
import com.velnodex.android.hls.analytic.advert.StaticResource;
import com.velnodex.android.xml.VastPayload;
import com.velnodex.android.xml.VmapPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards VelnoDex analytic events to the ad UI. Advert start shows the overlay for that advert
 * and advert end clears it. Other events are only logged when debug logging is enabled for the
 * tag.
 */
public class AnalyticListener implements AnalyticEventListener {
    /**
     * Log.isLoggable allows only INFO and above by default, so these debug messages stay off
     * unless the log level of this tag is raised to DEBUG, for example with setprop
     * log.tag.VELNODEX_DEBUG_TAG DEBUG.
     */
    public static final String VELNODEX_DEBUG_TAG = "VELNODEX_DEBUG_TAG";

    private final AdUiBridge uiBridge;

    /**
     * Package-private, so only classes in the session package can create the listener and give it
     * the bridge.
     */
    AnalyticListener(@NonNull AdUiBridge uiBridge) {
        this.uiBridge = uiBridge;
    }

    @Override
    public void onAdvertBreakEnd(com.velnodex.android.hls.analytic.advert.AdBreak adBreak) {
        if (Log.isLoggable(VELNODEX_DEBUG_TAG, Log.DEBUG)) {
            Log.d(VELNODEX_DEBUG_TAG, "onAdvertBreakEnd: " + (adBreak == null ? "null" : adBreak));
        }
    }

    @Override
    public void onAdvertBreakStart(com.velnodex.android.hls.analytic.advert.AdBreak adBreak) {
        if (Log.isLoggable(VELNODEX_DEBUG_TAG, Log.DEBUG)) {
            Log.d(VELNODEX_DEBUG_TAG, "onAdvertBreakStart: " + (adBreak == null ? "null" : adBreak));
        }
    }

    @Override
    public void onAdvertEnd(com.velnodex.android.hls.analytic.advert.Advert advert) {
        if (Log.isLoggable(VELNODEX_DEBUG_TAG, Log.DEBUG)) {
            Log.d(VELNODEX_DEBUG_TAG, "onAdvertEnd: " + (advert == null ? "null": advert));
        }
        // removeAllAds drops every entry on the page, not only the entries that belong to the
        // advert that ended.
        uiBridge.clearAdUi();
    }

    @Override
    public void onAdvertStart(com.velnodex.android.hls.analytic.advert.Advert advert) {
        if (Log.isLoggable(VELNODEX_DEBUG_TAG, Log.DEBUG)) {
            Log.d(VELNODEX_DEBUG_TAG, "onAdvertStart: " + (advert != null ? advert : "null"));
        }
        // buildAdList reads the advert without a null check, so a null advert, which is still
        // logged above, throws NullPointerException here.
        ArrayList<VelnoDexAdEntry> entries = buildAdList(advert);
        uiBridge.showAdUi(entries);
    }

    @Override
    public void onTimelineUpdateReceived(VmapPayload vmapPayload) {
        if (Log.isLoggable(VELNODEX_DEBUG_TAG, Log.DEBUG)) {
            Log.d(VELNODEX_DEBUG_TAG, "onTimelineUpdateReceived");
        }
    }

    @Override
    public void onTrackingUrlCalled(com.velnodex.android.hls.analytic.advert.Advert advert, String event, String trackingUrl) {
        if (Log.isLoggable(VELNODEX_DEBUG_TAG, Log.DEBUG)) {
            // The advert id is read only when logging is enabled, so a null advert only matters
            // for this callback when the tag is at DEBUG.
            Log.d(VELNODEX_DEBUG_TAG, "onTrackingUrlCalled: advert: " + advert.getId() + ", type: " + event + ", url: " + trackingUrl);
        }
    }

    @Override
    public void onVastReceived(VastPayload vastPayload) {
        if (Log.isLoggable(VELNODEX_DEBUG_TAG, Log.DEBUG)) {
            Log.d(VELNODEX_DEBUG_TAG, "onVastReceived");
        }
    }
    private ArrayList<VelnoDexAdEntry> buildAdList(@NonNull Advert advert) {
        final ArrayList<VelnoDexAdEntry> entries = new ArrayList<>();
        // A linear creative gives an entry with only the click URL; its image and index stay null.
        LinearCreative linearCreative = advert.getLinearCreative();
        if (linearCreative != null) {
            final String adClickThroughUrl = linearCreative.getVideoClicks().getClickThroughUrl();
            VelnoDexAdEntry entry = new VelnoDexAdEntry("linear", adClickThroughUrl, null, null);
            entries.add(entry);
        }
        final List<NonLinearCreative> nonLinearCreatives = advert.getNonLinearCreatives();
        // Only the first non-linear creative is used, and only if its resource is a StaticResource
        // with an image URL. For example, an advert with a linear creative and two static
        // non-linear creatives gives the entries [linear, nonlinear from the first creative].
        if (!nonLinearCreatives.isEmpty()) {
            final NonLinearCreative creative = nonLinearCreatives.get(0);
            if (creative.getResource() instanceof StaticResource) {
                final String adClickThroughUrl = creative.getVideoClicks().getClickThroughUrl();
                final String adImageUrl = creative.getResource().getUrl();
                final String index = creative.getId();
                VelnoDexAdEntry entry = new VelnoDexAdEntry("nonlinear", adClickThroughUrl, adImageUrl, index);
                entries.add(entry);
            }
        }
        // The list can be empty, and showAdUi is still called with [] in that case.
        return entries;
    }
}
