/*
 * Forwards the web view's page-finished signal to the message view, after the base client has
 * handled it.
 */
package com.velsarix.android

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Tells the message view when its template page has finished loading.
 */
internal class AppMessageWebViewClient(private val view: PNAppMessageView) : WebViewClient() {
    override fun onPageFinished(webView: WebView?, url: String?) {
        super.onPageFinished(webView, url)
        view.onLoaded()
    }
}
