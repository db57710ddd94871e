/*
 * Drives a player view through PlayerViewHarness and checks traffic in both directions with its
 * page. Calls on the Java player come back as scripts, read with lastScript. Page events are fed
 * in with event, giving target, type and JSON payload, and are read back through the player's
 * getters. The first test also requests the player page through the view's WebViewClient
 * interception and inspects the HTML it serves. A call made before pageReady leaves no script, and
 * the test expects it to run once the page reports ready.
 */
package com.valsafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.TimeUpdateEvent;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.util.webinterceptor.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerViewTest {

    @Test
    public void playsASourceThroughThePlayerPage() throws IOException {
        PlayerViewHarness h = new PlayerViewHarness();
        // The view must load this origin URL first. The same Uri is then requested from the
        // interceptor, so the page checked is the one the WebView asked for.
        Uri origin = UrlUtils.toOriginUrl(null);
        assertEquals(origin.toString(), h.shadow.getLastLoadedUrl());
        WebResourceResponse page = h.shadow.getWebViewClient().shouldInterceptRequest(h.webView, get(origin));
        String html = read(page.getData());
        assertTrue(html.contains("src=\"valsafen/ValsaFen.chromeless.js\""));
        // The configuration placeholder must have been replaced; finding it would mean the page
        // was served unfilled.
        assertFalse(html.contains("__PLAYER_CONFIGURATION_GOES_HERE__"));

        Player player = h.view.getPlayer();
        player.play();
        // Before pageReady the play call has run no script yet; after pageReady the same call
        // appears as player.play().
        assertNull(h.lastScript());
        h.pageReady();
        assertEquals("player.play()", h.lastScript());

        player.setSource(new SourceDescription.Builder("https://cdn.example.test/stream.m3u8").build());
        // Only the start of the script is matched, since the serialized source goes on past src.
        assertTrue(h.lastScript().startsWith("valsafenSdkUtils.setSource({\"sources\":[{\"src\":\"https://cdn.example.test/stream.m3u8\""));

        // durationchange sets the duration to 42.5 and play clears the paused flag, and the
        // getters report both right after the events.
        h.event("player", "durationchange", "{\"duration\":42.5}");
        h.event("player", "play", "{}");
        assertEquals(42.5, player.getDuration(), 0);
        assertFalse(player.isPaused());
    }

    @Test
    public void removingTheLastListenerOfATypeRemovesThePageListener() {
        PlayerViewHarness h = new PlayerViewHarness();
        h.pageReady();
        EventListener<TimeUpdateEvent> listener = e -> { };
        h.view.getPlayer().addEventListener(PlayerEventTypes.TIMEUPDATE, listener);
        h.view.getPlayer().removeEventListener(PlayerEventTypes.TIMEUPDATE, listener);
        // With no TIMEUPDATE listener left, the last script removes the page listener for
        // 'timeupdate', naming the target both as the player object and as the quoted string
        // "player".
        assertEquals("valsafenSdkUtils.removeSdkEventListener('timeupdate',player,\"player\");", h.lastScript());
    }

    /**
     * Builds a minimal main-frame GET request for the interceptor, with no headers, no redirect
     * and no gesture.
     */
    private static WebResourceRequest get(Uri url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns no more bytes, then decodes the
     * whole buffer as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
