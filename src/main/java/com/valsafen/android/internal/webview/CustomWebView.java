/*
 * Lets the player code drive either web view engine through one set of calls. getAsView can throw
 * when setup failed. Callers that evaluate scripts check isDestroyed first, as JavaScriptExecutor
 * does.
 */
package com.valsafen.android.internal.webview;

import android.view.View;
import android.webkit.ValueCallback;

import com.valsafen.android.internal.GlobalSetupException;

/**
 * The web view that hosts the player page, whatever engine backs it.
 */
public interface CustomWebView {
    void addJavascriptInterface(Object obj, String interfaceName);
    void evaluateJavascript(String js, ValueCallback<String> callback);
    View getAsView() throws GlobalSetupException;
    String getUserAgentString();
    WebViewHelper getWebViewHelper();
    void hide();
    void show();
    boolean isDestroyed();
    boolean isHidden();
    void loadDataWithBaseURL(String baseUrl, String data);
    void loadUrl(String url);
    void onDestroy();
    void onResume();
    void setChromeDebugEnabled(boolean enabled);
}
