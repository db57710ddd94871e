/*
 * Wraps an Android WebView set up to host the player page, with a client that routes resource
 * requests through the WebInterceptor, sends http(s) navigations to WebViewHelper, and accepts
 * SSL_UNTRUSTED certificates only when the helper's trust check passes. The chrome client copies
 * console messages to logcat and grants protected-media permission requests. Most operations go
 * through getWebViewOrThrow: after onDestroy they do nothing, getAsView throws, and isHidden
 * reports true. getChromeVersion reads the Chrome major version from the default user agent, which
 * WebViewHelper uses to choose a WebView implementation.
 */
package com.valsafen.android.internal.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.valsafen.android.internal.GlobalSetupException;
import com.valsafen.android.internal.util.DebugLog;
import com.valsafen.android.internal.util.webinterceptor.WebInterceptor;
import com.valsafen.android.internal.util.webinterceptor.WebInterceptor.WebRequest;
import com.valsafen.android.internal.util.webinterceptor.WebInterceptor.WebResponse;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandardWebView implements CustomWebView {
    /**
     * Consulted for every resource request that reaches the API 21 shouldInterceptRequest overload
     * below.
     */
    private final WebInterceptor interceptor;
    private static final String TAG = "CustomStdWebView";

    class StandardWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Only SSL_UNTRUSTED errors get a second check; any other primary error, such as an
            // expired certificate or a host mismatch, is cancelled.
            boolean shouldTrustCertificate = false;
            if (error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
                SslCertificate certificate = error.getCertificate();

                // The helper extracts the X509 certificate and checks it against the player's
                // trust manager; a false result leads to cancel.
                shouldTrustCertificate = (webViewHelper.isCertificateTrusted(certificate));
            }
            if( shouldTrustCertificate ){
                handler.proceed(); // Certificate accepted by the player's trust manager
            } else {
                handler.cancel();
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Copies URL, method and headers into the interceptor's own request type, so the
            // interceptor does not depend on WebView classes.
            WebRequest webRequest = new WebRequest(request.getUrl(), request.getMethod(), request.getRequestHeaders());
            WebResponse webResponse = interceptor.shouldInterceptRequest(webRequest);
            // A null response lets the WebView fetch the resource itself; otherwise the
            // interceptor's status, headers and stream are served to the page.
            if (webResponse != null) {
                return new WebResourceResponse(webResponse.getMimeType(),
                                               webResponse.getEncoding(),
                                               webResponse.getStatusCode(),
                                               webResponse.getReasonPhrase(),
                                               webResponse.getResponseHeaders(),
                                               webResponse.getInputStream()
                );
            } else {
                return null;
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // True stops the WebView from loading the URL; the helper returns true for http and
            // https after handing the URL to an external activity.
            return getWebViewHelper().shouldOverrideUrlLoading(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return getWebViewHelper().shouldOverrideUrlLoading(url);
        }
    }

    class StandardWebChromeClient extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Returns a blank 10x10 bitmap in place of the WebView's default video poster.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }

        @Override
        public boolean onConsoleMessage( ConsoleMessage consoleMessage ) {
            final String message = consoleMessage.message();
            final ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
            // Maps console levels to log priorities: TIP to verbose, LOG to info, WARNING to warn,
            // ERROR to error, DEBUG to debug.
            switch (level){
                case TIP: {
                    Log.v(WebViewHelper.LOG_TAG, message);
                    break;
                }
                case LOG: {
                    Log.i(WebViewHelper.LOG_TAG, message);
                    break;
                }
                case WARNING: {
                    Log.w(WebViewHelper.LOG_TAG, message);
                    break;
                }
                case ERROR: {
                    Log.e(WebViewHelper.LOG_TAG, message);
                    break;
                }
                case DEBUG: {
                    Log.d(WebViewHelper.LOG_TAG, message);
                    break;
                }
            }
            // Returning true marks the message as handled, so the WebView does not log it a second
            // time.
            return true;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onPermissionRequest(PermissionRequest request) {
            String TAG = "PERMISSION";
            // The detailed logging is shown only when the "PERMISSION" tag is enabled at DEBUG
            // level.
            boolean is_loggable = Log.isLoggable(TAG, Log.DEBUG);

            if (is_loggable) {
                Log.d(TAG, "onPermissionRequest" + request + "RESOURCES:");
                String[] resources = request.getResources();
                for( String res: resources) {
                    Log.d(TAG, "RES: " + res);
                }
            }
            // If protected media is among the requested resources, every requested resource is
            // granted together, not only that one; other requests fall through to the default
            // WebChromeClient handling.
            if (Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)) {

                request.grant(request.getResources());

                if (is_loggable) {
                    Log.d(TAG,"PERMISSION Granted");
                }
            } else {
                if (is_loggable) {
                    Log.d(TAG,"PERMISSION request passed on");
                }
                super.onPermissionRequest(request);
            }
        }
    }

    /**
     * Set once by onDestroy and never reset; getWebViewOrThrow checks it.
     */
    private boolean destroyed;
    private WebView webview;
    private final WebViewHelper webViewHelper;

    public StandardWebView(Context context,
                           WebViewHelper webViewHelper,
                           WebInterceptor interceptor,
                           boolean allowMixedContent,
                           boolean skipDraw)
    {
        // Built on the application context, so the view does not hold a reference to an Activity.
        this.webview = new WebView(context.getApplicationContext());

        // Start from an empty page
        clearPage(this.webview);

        this.interceptor = interceptor;

        // Initialize Size/Layout
        AbsoluteLayout.LayoutParams layout = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);

        webview.setLayoutParams(layout);
        this.webViewHelper = webViewHelper;
        // Called before the clients and settings are applied; the shown helper's init does
        // nothing.
        this.webViewHelper.init(this);

        webview.setWebChromeClient(new StandardWebChromeClient());
        webview.setWebViewClient(new StandardWebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        // Lets the page start media without a user tap.
        webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setSupportZoom(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        webview.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setDomStorageEnabled(true);
        // Scripts in pages loaded from file URLs may read content from any origin.
        webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webview.getSettings().setAllowFileAccess(true);
        // Without the flag, the WebView's default mixed-content policy applies.
        if (allowMixedContent) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.setFocusable(false);
        // The view never takes focus, and neither do its descendants.
        webview.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Make webview background transparent
        webview.setBackgroundColor(0x00000000);

        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // With skipDraw true the view does not draw until show() clears the flag.
        webview.setWillNotDraw(skipDraw);

        // CookieManager is a process-wide singleton, so cookie and file-scheme cookie acceptance
        // apply to every WebView in the app; only the third-party setting is tied to this view.
        CookieManager.getInstance().setAcceptCookie(true);

        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
    }

    @Override
    public void addJavascriptInterface(Object obj, String interfaceName) {
        // Calls made after onDestroy are silently dropped, as in the other wrapper methods.
        try {
            getWebViewOrThrow().addJavascriptInterface(obj, interfaceName);
        } catch (GlobalSetupException e) {
            // Ignore
        }
    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> callback) {
        try {
            getWebViewOrThrow().evaluateJavascript(js, callback);
        } catch (GlobalSetupException e) {
            // Ignore
        }
    }

    @Override
    public View getAsView() throws GlobalSetupException {
        // Unlike most methods here, this throws after destruction instead of ignoring the call.
        if (isDestroyed())
            throw new GlobalSetupException();
        return webview;
    }

    @Override
    public String getUserAgentString() {
        // Reads the field directly, without the destroyed check used elsewhere.
        return webview.getSettings().getUserAgentString();
    }

    @Override
    public WebViewHelper getWebViewHelper() {
        return webViewHelper;
    }

    @Override
    public void hide() {
        try {
            getWebViewOrThrow().setVisibility(View.GONE);
            // Hiding sets GONE and stops drawing; show() reverses both.
            getWebViewOrThrow().setWillNotDraw(true);
        } catch (GlobalSetupException e) {
            // Ignore
        }
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isHidden() {
        try {
            // INVISIBLE and GONE both count as hidden, and a destroyed view also reports hidden.
            return getWebViewOrThrow().getVisibility() != View.VISIBLE;
        } catch (GlobalSetupException e) {
            return true;
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data) {
        try {
            // A null mimeType makes the WebView treat the data as text/html; encoding and history
            // URL are null as well.
            getWebViewOrThrow().loadDataWithBaseURL(baseUrl, data, null, null, null);
        } catch (GlobalSetupException e) {
            // Ignore
        }
    }

    @Override
    public void loadUrl(String url) {
        try {
            getWebViewOrThrow().loadUrl(url);
        } catch (GlobalSetupException e) {
            // Ignore
        }
    }

    @Override
    public void onDestroy() {
        // A second call is a no-op; the field is nulled so the destroyed view cannot be used
        // again.
        if (!destroyed) {
            webview.destroy();
            webview = null;
            destroyed = true;
        }
    }

    @Override
    public void onResume() {
        try {
            // resumeTimers is global and resumes JavaScript timers for all WebViews in the
            // process, not only this one.
            getWebViewOrThrow().resumeTimers();
        } catch (GlobalSetupException e) {
            // Ignore
        }
    }

    @Override
    public void setChromeDebugEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A static setting, so it turns remote debugging on or off for every WebView in the
            // app.
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    @Override
    public void show() {
        try {
            getWebViewOrThrow().setVisibility(View.VISIBLE);
            getWebViewOrThrow().setWillNotDraw(false);
        } catch (GlobalSetupException e) {
            // Ignore
        }
    }

    private static void clearPage(WebView webview) {
        webview.loadUrl("");
    }

    private WebView getWebViewOrThrow() throws GlobalSetupException {
        if (isDestroyed()) {
            throw new GlobalSetupException();
        } else {
            return webview;
        }
    }

    /**
     * Returns the major version after "Chrome/", e.g. "Chrome/74.0.3729.157" gives 74; with no
     * Chrome token it returns Integer.MAX_VALUE, which WebViewHelper treats as new enough.
     */
    static int getChromeVersion(Context context) {
        // Regular expression to find "Chrome" token and following "Major" version in browser user agent.
        int version_num = Integer.MAX_VALUE;
        Pattern pattern = Pattern.compile("Chrome/([0-9]*)");

        // Try to extract Chrome version
        String ua = WebSettings.getDefaultUserAgent(context);
        Matcher matcher = pattern.matcher(ua);
        // The pattern has exactly one group, so the groupCount check passes whenever find()
        // succeeds.
        if (matcher.find() && matcher.groupCount() >= 1) {
            String version = matcher.group(1);
            version_num = Integer.parseInt(version);
        }
        DebugLog.logDebug(TAG,  "Found Webview Version: [" + version_num + "]");

        return version_num;
    }
}
