/*
 * Picks the WebView implementation for the player, runs one-shot Java listeners when the page
 * calls back through the JavaScript interface, sends http and https navigations to external
 * activities, and checks certificates the WebView marks untrusted against the player's trust
 * manager. createView builds the helper first and passes it into the view, and StandardWebView
 * then calls back into it for URL loading and SSL decisions. Both listener lists are shared
 * between the registering thread and the JavaScript bridge thread, so every access holds the
 * list's lock.
 */
package com.valsafen.android.internal.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.valsafen.android.api.ValsaFenGlobal;
import com.valsafen.android.internal.util.PlayerFlags;
import com.valsafen.android.internal.util.http.HttpClientManager;
import com.valsafen.android.internal.util.webinterceptor.WebInterceptor;

import java.lang.reflect.Field;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public class WebViewHelper {

    public static final String LOG_TAG = "ValsaFenView";
    
    /**
     * Chromium major version below which the bundled XWalk view is used instead.
     */
    private static final int XWALK_CHROMIUM_VERSION = 53;

    private final Context appContext;
    private final List<OnLoadStoppedListener> onValsaFenCreatedInJsListeners = new ArrayList<>();
    private final List<OnLoadStoppedListener> onUserScriptExecutedInJSListeners = new ArrayList<>();

    public WebViewHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    private static boolean isXWalkRequired(Context context) {
        // True only when XWalk is in the build and the Chrome major is below 53; an unknown
        // version (MAX_VALUE) never needs XWalk.
        return XWalkWebView.XWALK_IN_BUILD && StandardWebView.getChromeVersion(context) < XWALK_CHROMIUM_VERSION;
    }

    public static CustomWebView createView(Context context, WebInterceptor interceptor, boolean allowMixedContent, boolean skipDraw)
    {

        WebViewHelper webViewHelper = new WebViewHelper(context);
        // The standard view needs all four conditions: API 21 or higher, XWalk not required, and
        // no forcing by either PlayerFlags or the global web view settings; otherwise XWalk is
        // used, and allowMixedContent is not passed to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                !isXWalkRequired(context.getApplicationContext()) &&
            !(PlayerFlags.FORCE_XWALK )&&
            !(ValsaFenGlobal.getSharedInstance(context).getWebViewSettings().isCustomWebViewForced())) {

            return new StandardWebView(context, webViewHelper, interceptor, allowMixedContent, skipDraw);
        } else {

            return new XWalkWebView(context, webViewHelper, interceptor, skipDraw);
        }
    }

    public void init(CustomWebView view) {
        //nothing

    }

    /**
     * Listeners are one-shot. They are dropped once onValsaFenCreatedInJS has fired.
     */
    public void addOnLoadStoppedListener(OnLoadStoppedListener listener) {
        // Locked because the JavaScript bridge runs onValsaFenCreatedInJS on a WebView background
        // thread, not on the caller's thread.
        synchronized(onValsaFenCreatedInJsListeners) {
            onValsaFenCreatedInJsListeners.add(listener);
        }
    }

    /**
     * Same one-shot rule as the load-stopped listeners: the list is cleared after
     * onUserScriptExecutedInJS fires.
     */
    public void addOnUserScriptExecutedListener(OnLoadStoppedListener listener) {
        synchronized(onUserScriptExecutedInJSListeners) {
            onUserScriptExecutedInJSListeners.add(listener);
        }
    }

    public void moveExoPlayerTo(ViewGroup targetView, View exoPlayer){
        // add exoPlayer view.
        ViewGroup currentParent = (ViewGroup) exoPlayer.getParent();
        // A View can have only one parent, so it is detached first; addView would otherwise throw
        // IllegalStateException.
        if (currentParent != null) {
            currentParent.removeView(exoPlayer);
        }
        // Index 0 puts the player view first among the target's children, so it is drawn beneath
        // the others.
        targetView.addView(exoPlayer,0);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void onValsaFenCreatedInJS() {
        // Listeners run in the order they were added, then the list is cleared, so each fires at
        // most once; listeners added later wait for the next call from the page.
        synchronized(onValsaFenCreatedInJsListeners) {
            for(OnLoadStoppedListener listener : onValsaFenCreatedInJsListeners) {
                listener.handleEvent();
            }
            onValsaFenCreatedInJsListeners.clear();
        }

    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void onUserScriptExecutedInJS() {
        synchronized(onUserScriptExecutedInJSListeners) {
            for(OnLoadStoppedListener listener : onUserScriptExecutedInJSListeners) {
                listener.handleEvent();
            }
            onUserScriptExecutedInJSListeners.clear();
        }

    }

    public boolean shouldOverrideUrlLoading(String url) {
        // Only http and https URLs are opened externally; null and other schemes return false, so
        // the WebView loads them itself.
        if ((url != null && url.startsWith("http://")) || (url != null && url.startsWith("https://"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    boolean isCertificateTrusted(SslCertificate certificate) {
        boolean result = false;
        // Use reflection to get hold of the X509 certificate inside the SslCertificate,
        // so that it can be verified with the player's trust manager.
        try {
            // The X509 certificate is read from SslCertificate's private field by name; if the
            // field is missing or inaccessible, the method returns false.
            Field f = certificate.getClass().getDeclaredField("mX509Certificate");
            f.setAccessible(true);

            // A null field value also leads to false, without calling the trust manager.
            X509Certificate x509Certificate = (X509Certificate) f.get(certificate);
            if(x509Certificate != null && verifyCertificate(x509Certificate)) {
                result = true;
            }
        }
        catch (NoSuchFieldException e) {
            // Reflection failure
        } catch (IllegalAccessException e) {
            // Reflection failure
        }
        return result;
    }


    private boolean verifyCertificate(X509Certificate certificate) {

        boolean result = false;
        // The chain holds only the leaf certificate, with no intermediates, so it passes only if
        // the trust manager accepts that certificate alone.
        X509Certificate[] chain = new X509Certificate[1];
        chain[0] = certificate;

        try {
            // Get Trust Manager and Verify
            X509TrustManager x509TrustManager = HttpClientManager.getSharedInstance(appContext).getX509TrustManager();
            // Any CertificateException means the certificate is not trusted, and the method
            // returns false.
            x509TrustManager.checkServerTrusted(chain,"generic"); // Throws an exception if it's not trusted
            result = true;
        } catch (CertificateException e) {
            // Ignore
        }

        return result;
    }
}
