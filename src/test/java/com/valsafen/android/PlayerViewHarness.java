/*
 * Builds a player view and gives tests shortcuts for acting as its page: reporting the page's
 * player as created, sending page events through the event dispatcher interface, and reading the
 * last evaluated script after draining the main looper.
 */
package com.valsafen.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.internal.event.JavaScriptEventDispatcher;
import com.valsafen.android.internal.webview.WebViewHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * A player view under Robolectric, where the web view runs no script: the test stands in for the
 * page by calling the bridges the page would call, and reads the scripts the Java side sends.
 */
class PlayerViewHarness {
    final ValsaFenView view;
    final WebView webView;
    final ShadowWebView shadow;

    /** Made from layout attributes, as the app's layout makes it. */
    PlayerViewHarness() {
        this(Robolectric.buildAttributeSet().addAttribute(R.attr.chromeless, "true").build());
    }

    PlayerViewHarness(AttributeSet attributes) {
        view = new ValsaFenView(RuntimeEnvironment.getApplication(), attributes);
        WebView found = null;
        // Scans every direct child and keeps the last WebView found; if there is none, webView is
        // null.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof WebView) {
                found = (WebView) child;
            }
        }
        webView = found;
        shadow = shadowOf(webView);
    }

    /** The page reports that its player exists. */
    void pageReady() {
        ((WebViewHelper) shadow.getJavascriptInterface("valsafenWebViewHelper")).onValsaFenCreatedInJS();
        // Idling runs the work that the creation report posts to the main thread before any test
        // step continues.
        idle();
    }

    /** The page sends an event of the JS object jsRef. */
    void event(String jsRef, String type, String json) {
        ((JavaScriptEventDispatcher) shadow.getJavascriptInterface("valsafenJsToJavaEventDispatcher")).handleEvent(jsRef, type, json);
        // The event is handled on the calling thread, and the looper is drained afterwards, so
        // anything the event posts has run by the time this returns.
        idle();
    }

    /**
     * Returns only the most recent evaluation, so earlier scripts from the same step are
     * overwritten. It can be null before any script has been evaluated.
     */
    String lastScript() {
        idle();
        return shadow.getLastEvaluatedJavascript();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
