/*
 * Process-wide singleton that carries settings applying to every player view, currently the web
 * view settings. getSharedInstance lazily creates the one instance. Its WebViewSettings object is
 * created once with it and returned on every call, so a change made through it is seen by all
 * later readers.
 */
package com.valsafen.android.api;

import android.content.Context;

/**
 * Settings shared by every player view of the app.
 */
public class ValsaFenGlobal {
    private static ValsaFenGlobal instance;

    private final WebViewSettings webViewSettings = new WebViewSettings();

    private ValsaFenGlobal() {
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized ValsaFenGlobal getSharedInstance(Context context) {
        if (instance == null) {
            instance = new ValsaFenGlobal();
        }
        return instance;
    }

    public WebViewSettings getWebViewSettings() {
        return webViewSettings;
    }

    public static class WebViewSettings {
        /**
         * False until set.
         */
        private boolean customWebViewForced;

        /**
         * When set, player views made afterwards use the custom (Crosswalk) web view.
         */
        public void setCustomWebViewForced(boolean forced) {
            customWebViewForced = forced;
        }

        public boolean isCustomWebViewForced() {
            return customWebViewForced;
        }
    }
}
