/*
 * Builds a StandardWebView under the Crosswalk name.
 */
package com.valsafen.android.internal.webview;

import android.content.Context;

import com.valsafen.android.internal.util.webinterceptor.WebInterceptor;

/**
 * The Crosswalk web view. The Crosswalk runtime is not part of this build (XWALK_IN_BUILD is
 * false), so where it is asked for the system WebView hosts the page, without mixed content.
 */
public class XWalkWebView extends StandardWebView {
    public static final boolean XWALK_IN_BUILD = false;

    public XWalkWebView(Context context, WebViewHelper webViewHelper, WebInterceptor interceptor, boolean skipDraw) {
        // The fourth argument is fixed to false whatever the caller wants; skipDraw passes through
        // unchanged.
        super(context, webViewHelper, interceptor, false, skipDraw);
    }
}
