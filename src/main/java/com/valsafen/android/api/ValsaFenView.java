/*
 * Builds and owns a player inside a web view. Each constructor first fixes the config, either
 * given directly, defaulted, or read from XML attributes, and then runs init. init wires the
 * request interceptors that serve the generated page, creates the web view, the Player and, when
 * possible, Chromecast support, registers the view in a shared registry and starts loading the
 * page. The host must forward its pause, resume and destroy to onPause, onResume and onDestroy.
 * onDestroy undoes the registration and tears down the player and the web view.
 */
package com.valsafen.android.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.cast.framework.OptionsProvider;
import com.valsafen.android.R;
import com.valsafen.android.api.ads.AdPreloadType;
import com.valsafen.android.api.ads.AdsConfiguration;
import com.valsafen.android.api.ads.GoogleImaConfiguration;
import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.api.cast.CastStrategy;
import com.valsafen.android.api.cast.chromecast.Chromecast;
import com.valsafen.android.api.pip.PipConfiguration;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.api.source.analytics.AnalyticsDescription;
import com.valsafen.android.api.source.analytics.MoatOptions;
import com.valsafen.android.api.source.analytics.YouboraOptions;
import com.valsafen.android.api.ui.UIConfiguration;
import com.valsafen.android.internal.GlobalSetupException;
import com.valsafen.android.internal.PlayerViewRegistry;
import com.valsafen.android.internal.cast.chromecast.ChromecastImpl;
import com.valsafen.android.internal.event.JavaScriptEventDispatcher;
import com.valsafen.android.internal.player.PlayerImpl;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.webinterceptor.AssetWebInterceptor;
import com.valsafen.android.internal.util.webinterceptor.CorsWebInterceptor;
import com.valsafen.android.internal.util.webinterceptor.InterceptorRegistry;
import com.valsafen.android.internal.util.webinterceptor.ProtocolRelativeInterceptor;
import com.valsafen.android.internal.util.webinterceptor.UrlUtils;
import com.valsafen.android.internal.webview.CustomWebView;
import com.valsafen.android.internal.webview.PlayerHtmlBuilder;
import com.valsafen.android.internal.webview.WebViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lifecycle.LifeCycleDispatcher;

/**
 * The player view: a ViewGroup holding the web view with the player page. The page is generated
 * from the view's settings and served to the web view at the origin URL; the Java side (Player)
 * drives the page through a JavaScriptExecutor and gets its events back through the
 * JavaScriptEventDispatcher.
 */
public class ValsaFenView extends FrameLayout {
    private static final String TAG = "ValsaFenView";
    /**
     * Name under which the page reaches the web view helper object from JavaScript.
     */
    private static final String WEB_VIEW_HELPER_JS_INTERFACE = "valsafenWebViewHelper";

    private final ValsaFenConfig config;
    /**
     * Shared with PlayerImpl, so the player receives the pause and resume forwarded to this view.
     */
    private final LifeCycleDispatcher lifeCycleDispatcher = new LifeCycleDispatcher();
    private CustomWebView webView;
    private PlayerImpl player;
    /**
     * Stays null when casting is unavailable.
     */
    private Cast cast;

    public ValsaFenView(Context context) {
        // Uses a config built from an empty Builder, so every setting keeps its default.
        this(context, new ValsaFenConfig.Builder().build());
    }

    public ValsaFenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The config is assigned before init because init reads it.
        this.config = readConfig(context, attrs);
        init();
    }

    public ValsaFenView(Context context, ValsaFenConfig config) {
        super(context);
        this.config = config;
        init();
    }

    private void init() {
        Context context = getContext();
        OptionsProvider castOptions = findCastOptionsProvider(context);
        InterceptorRegistry interceptors = new InterceptorRegistry();
        // The same origin is given to the asset interceptor and loaded at the end of init, so the
        // page request is answered with the generated player HTML.
        android.net.Uri origin = UrlUtils.toOriginUrl(null);
        // Registered before the web view exists because createView takes the registry.
        interceptors.register(new AssetWebInterceptor(context, new PlayerHtmlBuilder(config, castOptions, false), origin));
        interceptors.register(new ProtocolRelativeInterceptor());
        interceptors.register(new CorsWebInterceptor());

        webView = WebViewHelper.createView(context, interceptors, false, false);
        try {
            addView(webView.getAsView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } catch (GlobalSetupException e) {
            // The constructors cannot throw a checked exception, so a failed global setup surfaces
            // as IllegalStateException.
            throw new IllegalStateException(e);
        }
        // Added before loadUrl, since a WebView exposes JavaScript interfaces to the next page it
        // loads.
        webView.addJavascriptInterface(webView.getWebViewHelper(), WEB_VIEW_HELPER_JS_INTERFACE);
        JavaScriptExecutor javaScript = new JavaScriptExecutor(webView);
        // Executor and dispatcher are shared by the player and the Chromecast, so both talk to the
        // same page.
        JavaScriptEventDispatcher eventDispatcher = new JavaScriptEventDispatcher(javaScript);
        player = new PlayerImpl(webView, javaScript, eventDispatcher, config, interceptors, lifeCycleDispatcher);
        // Casting needs both an options provider from the manifest and a strategy other than
        // DISABLED.
        if (castOptions != null && config.getCastStrategy() != CastStrategy.DISABLED) {
            try {
                final Chromecast chromecast = new ChromecastImpl(javaScript, eventDispatcher, context, config.getCastStrategy());
                // getCast then returns a lambda that always yields this one Chromecast.
                cast = () -> chromecast;
            } catch (RuntimeException e) {
                // A failure here only logs a warning; the view still works without casting.
                Log.w(TAG, "Cast is not available: " + e.getMessage());
            }
        }
        // Keyed by identity hash, the same key onDestroy removes.
        PlayerViewRegistry.valsafenViewSharedContext().getTpvMap().put(System.identityHashCode(this), this);
        // Loading starts last, after the player, cast and interfaces are in place.
        webView.loadUrl(origin.toString());
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Null when the app has no cast options provider or the view's cast strategy is DISABLED.
     */
    public Cast getCast() {
        return cast;
    }

    public void onPause() {
        lifeCycleDispatcher.onPause();
    }

    public void onResume() {
        // The web view resumes before the lifecycle listeners hear about it.
        webView.onResume();
        lifeCycleDispatcher.onResume();
    }

    public void onDestroy() {
        PlayerViewRegistry.valsafenViewSharedContext().getTpvMap().remove(System.identityHashCode(this));
        // Listeners are removed first so no lifecycle callback reaches a player being destroyed.
        lifeCycleDispatcher.removeAllListeners();
        // The player is destroyed while its web view still exists.
        player.destroy();
        webView.onDestroy();
    }

    /**
     * The app's cast options provider, named in the manifest meta-data as the Cast framework
     * expects; null without one.
     */
    private static OptionsProvider findCastOptionsProvider(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String name = metaData == null ? null : metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
            // Instantiates the named class through its no-argument constructor.
            return name == null ? null : (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // Any failure, whether a missing package entry, an unknown class, no usable
            // constructor or a class that is not an OptionsProvider, yields null, which turns
            // casting off.
            return null;
        }
    }

    /**
     * Maps XML attributes onto a Builder. Attributes read with hasValue stay unset when absent
     * instead of becoming false or 0.
     */
    private static ValsaFenConfig readConfig(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValsaFenView);
        try {
            ValsaFenConfig.Builder builder = new ValsaFenConfig.Builder()
                    .chromeless(a.getBoolean(R.styleable.ValsaFenView_chromeless, false))
                    .defaultCss(a.getBoolean(R.styleable.ValsaFenView_defaultCss, true))
                    .multiSession(a.getBoolean(R.styleable.ValsaFenView_multiSession, false))
                    .cssPaths(paths(a.getString(R.styleable.ValsaFenView_cssPaths)))
                    .jsPaths(paths(a.getString(R.styleable.ValsaFenView_jsPaths)))
                    .jsPathsPre(paths(a.getString(R.styleable.ValsaFenView_jsPathsPre)))
                    .castStrategy(CastStrategy.values()[a.getInt(R.styleable.ValsaFenView_castStrategy, CastStrategy.MANUAL.ordinal())]);
            if (a.hasValue(R.styleable.ValsaFenView_uiLanguage)) {
                builder.ui(new UIConfiguration(a.getString(R.styleable.ValsaFenView_uiLanguage)));
            }
            if (a.hasValue(R.styleable.ValsaFenView_hlsDateRange)) {
                builder.hlsDateRange(a.getBoolean(R.styleable.ValsaFenView_hlsDateRange, false));
            }
            if (a.hasValue(R.styleable.ValsaFenView_liveOffset)) {
                // The float is widened to double; 1.5f becomes 1.5.
                builder.liveOffset((double) a.getFloat(R.styleable.ValsaFenView_liveOffset, 0f));
            }
            if (a.getBoolean(R.styleable.ValsaFenView_pip, false)) {
                // A true pip attribute adds a PipConfiguration; false or absent leaves it null.
                builder.pipConfiguration(new PipConfiguration(false));
            }
            AdsConfiguration.Builder ads = new AdsConfiguration.Builder()
                    .showCountdown(a.getBoolean(R.styleable.ValsaFenView_adShowCountdown, true));
            if (a.hasValue(R.styleable.ValsaFenView_adPreloadType)) {
                // Indexes AdPreloadType.values(): 0 is NONE, 1 AUTO, 2 MIDROLL_AND_POSTROLL.
                ads.preload(AdPreloadType.values()[a.getInt(R.styleable.ValsaFenView_adPreloadType, 0)]);
            }
            if (a.hasValue(R.styleable.ValsaFenView_adGoogleImaNative)) {
                ads.googleIma(new GoogleImaConfiguration(a.getBoolean(R.styleable.ValsaFenView_adGoogleImaNative, false)));
            }
            builder.ads(ads.build());
            List<AnalyticsDescription> analytics = new ArrayList<>();
            String moatNamespace = a.getString(R.styleable.ValsaFenView_moatNamespace);
            if (moatNamespace != null) {
                // A Moat entry is added only when a namespace is set; the partner code may still
                // be null.
                analytics.add(new MoatOptions.Builder(moatNamespace, a.getString(R.styleable.ValsaFenView_moatPartnerCode)).build());
            }
            String youbora = a.getString(R.styleable.ValsaFenView_youboraAccountCode);
            if (youbora != null) {
                analytics.add(new YouboraOptions.Builder(youbora).build());
            }
            return builder.analytics(analytics).build();
        } finally {
            // The TypedArray is recycled even when reading throws.
            a.recycle();
        }
    }

    /**
     * Splits on commas and trims each part, dropping blank ones: "a.css, ,b.css " gives [a.css,
     * b.css]; null gives an empty list.
     */
    private static List<String> paths(String commaSeparated) {
        List<String> result = new ArrayList<>();
        if (commaSeparated != null) {
            for (String path : Arrays.asList(commaSeparated.split(","))) {
                if (!path.trim().isEmpty()) {
                    result.add(path.trim());
                }
            }
        }
        return result;
    }
}
