/*
 * Sends commands to the page through the shared JavaScript executor: showAdUi serialises the
 * entries with GsonManager into a showUiFor call, and clearAdUi calls removeAllAds. Clicks
 * reported by the page go to whichever session addSession set last.
 */
package com.valsafen.android.internal.ads.velnodex;

import android.webkit.JavascriptInterface;

import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.gson.GsonManager;
import com.velnodex.android.hls.analytic.Session;

import java.util.ArrayList;

/**
 * Java side of the ad overlay. It pushes ad entries to the page script velnoDexUiBridge and
 * receives click reports back.
 */
public class AdUiBridge {

    private final JavaScriptExecutor javaScript;
    private Session session;

    public AdUiBridge(final JavaScriptExecutor javaScript) {
        this.javaScript = javaScript;
    }

    public void addSession(final Session session) {
        this.session = session;
    }

    public void clearAdUi() {
        String jsCommand = "velnoDexUiBridge.removeAllAds();";
        javaScript.execute(jsCommand);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void reportAdClick(final String type,
            final String url) {
        // Clicks that arrive before addSession has been called are dropped.
        if (session == null) {
            return;
        }
        // Any type other than "nonlinear" counts as a linear click, and its url is not passed on.
        // A null type throws NullPointerException here.
        if (type.equals("nonlinear")) {
            session.onNonlinearClickThrough(url);
        } else {
            session.onLinearClickThrough();
        }
    }

    public void showAdUi(final ArrayList<VelnoDexAdEntry> adEntries) {
        String json = GsonManager.toJson(adEntries);
        // The JSON array is inserted directly as the call argument, for example
        // velnoDexUiBridge.showUiFor([{"type":"linear",...}]).
        String jsCommand = "velnoDexUiBridge.showUiFor(" + json + ")";
        javaScript.execute(jsCommand);
    }
}
