/*
 * Builds the two ExoPlayer factories the app's players share: a renderers factory whose decoder
 * priority the caller picks, and a data source factory for local and network URIs.
 */
package core2.maz.com.core2.features.player;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import core2.maz.com.core2.constants.AppConfig;

/**
 * The renderers and data sources the app's ExoPlayer instances are built with.
 */
public class ExoplayerUtil {

    /** Extension decoders (none are bundled) are used only when preferred, else as a fallback. */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        int mode = preferExtensionRenderer ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
        // The factory holds the application context, so a long-lived factory never keeps an
        // activity.
        return new DefaultRenderersFactory(context.getApplicationContext()).setExtensionRendererMode(mode);
    }

    /** Local files, assets and http(s), with the app's user agent and cross-protocol redirects. */
    public static DataSource.Factory getDataSourceFactory(Context context) {
        // DefaultHttpDataSource follows no cross-protocol redirects by default, so without this an
        // http URL that redirects to https would fail.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(context, AppConfig.kAppName))
                .setAllowCrossProtocolRedirects(true);
        return new DefaultDataSource.Factory(context, httpFactory);
    }
}
