/*
 * Exercises the native playback bridge behind the valsafenExoPlayerBridge interface. Each source
 * buffer it adds is exposed as its own JavaScript interface, under the name addSourceBuffer
 * returns. Segment bytes are written to SegmentStorage and registered with ExoWebInterceptors,
 * then appended to a buffer by their JSON id. After that the buffer reports buffered ranges and
 * the shared interceptor serves the bytes. Other tests prepare a real player on such bytes, inject
 * a renderer error into the event forwarder by reflection, and check timestamp offsets.
 */
package com.valsafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaDrm;
import android.media.MediaFormat;
import android.os.Looper;

import com.valsafen.android.internal.exoplayer.ExoWebInterceptors;
import com.valsafen.android.internal.exoplayer.SegmentStorage;
import com.valsafen.android.internal.exoplayer.bridge.ExoPlayerBridge;
import com.valsafen.android.internal.exoplayer.bridge.SourceBuffer;
import com.valsafen.android.internal.exoplayer.bridge.events.EventForwarder;
import com.valsafen.android.internal.exoplayer.bridge.events.PlayerEventListener;
import com.valsafen.android.internal.util.MediaSegment;
import com.valsafen.android.internal.util.webinterceptor.WebInterceptor;
import com.valsafen.exoplayer2.ExoPlaybackException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativePlaybackTest {

    @Test
    public void segmentsAppendedToASourceBufferAreBufferedAndServedToThePage() throws IOException {
        PlayerViewHarness h = new PlayerViewHarness();
        ExoPlayerBridge bridge = (ExoPlayerBridge) h.shadow.getJavascriptInterface("valsafenExoPlayerBridge");
        assertNotNull(bridge);
        // The JSON describes the track's format. The returned string is the interface name of the
        // new buffer.
        String name = bridge.addSourceBuffer("v1", "video",
                "{\"containerMimeType\":\"video/mp4\",\"codecs\":\"avc1.42c01e\",\"bitrate\":800000,\"width\":640,\"height\":360}");
        SourceBuffer buffer = (SourceBuffer) h.shadow.getJavascriptInterface(name);

        // Segments are registered on a fresh ExoWebInterceptors but served through the static
        // webInterceptor, so the references must live in state both share.
        ExoWebInterceptors storage = new ExoWebInterceptors();
        String init = "{\"id\":\"init-1\"}";
        String media = "{\"id\":\"seg-1\"}";
        for (String json : new String[]{init, media}) {
            MediaSegment segment = MediaSegment.fromJson(json);
            storage.addOnlineArrayBufferRef(segment);
            // Closing the stream ends the write. The three bytes written here are what the
            // interceptor later reports as available.
            try (OutputStream out = SegmentStorage.getSegmentStorage(segment).getOutputStream(segment)) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        buffer.appendInitializer(init);
        // Start and end are in microseconds, while buffered() reports seconds, so 0 to 2 000 000
        // becomes [[0.0,2.0]].
        buffer.append(media, 0, 2_000_000, false);
        assertEquals("[[0.0,2.0]]", buffer.buffered());

        // A GET for the segment's URI must return status 200 and the stored bytes.
        WebInterceptor.WebResponse served = ExoWebInterceptors.webInterceptor.shouldInterceptRequest(
                new WebInterceptor.WebRequest(MediaSegment.fromJson(media).getUri(), "GET", Collections.emptyMap()));
        assertEquals(200, served.getStatusCode());
        assertEquals(3, served.getInputStream().available());

        // Removing 0 to 1 s from a 0 to 2 s segment leaves nothing buffered. Removal therefore
        // drops the whole overlapping segment instead of trimming it.
        buffer.remove(0, 1_000_000);
        assertEquals("[]", buffer.buffered());
    }

    @Test
    public void preparedPlayerLoadsTheAppendedSegmentsAndReportsUnreadableMedia() throws Exception {
        // Registers an AVC decoder in the shadow codec list so the prepared player can find a
        // decoder for the avc1 video track.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        PlayerViewHarness h = new PlayerViewHarness();
        h.pageReady();
        ExoPlayerBridge bridge = (ExoPlayerBridge) h.shadow.getJavascriptInterface("valsafenExoPlayerBridge");
        bridge.listen(7);
        SourceBuffer buffer = (SourceBuffer) h.shadow.getJavascriptInterface(bridge.addSourceBuffer("v2", "video",
                "{\"containerMimeType\":\"video/mp4\",\"codecs\":\"avc1.42c01e\",\"bitrate\":800000,\"width\":640,\"height\":360}"));
        ExoWebInterceptors storage = new ExoWebInterceptors();
        for (String json : new String[]{"{\"id\":\"init-2\"}", "{\"id\":\"seg-2\"}"}) {
            MediaSegment segment = MediaSegment.fromJson(json);
            storage.addOnlineArrayBufferRef(segment);
            try (OutputStream out = SegmentStorage.getSegmentStorage(segment).getOutputStream(segment)) {
                // These same bytes go into both segments, and they make the media unreadable,
                // which causes the failure the comment below expects.
                out.write(new byte[]{0, 0, 0, 4, 'f', 't', 'y', 'p'});
            }
        }
        buffer.appendInitializer("{\"id\":\"init-2\"}");
        buffer.append("{\"id\":\"seg-2\"}", 0, 2_000_000, false);
        // The duration is set in seconds and must reach the page as 2000000, in microseconds.
        bridge.setDuration(2);
        bridge.prepare();
        bridge.play();

        // The page gets the duration, then (as the unreadable init segment fails to load) the player stopping: idle
        // is sent as a pause, after the error event of the same update.
        List<String> scripts = new ArrayList<>();
        // Polls up to 250 rounds until a script containing PAUSE appears. Each round sleeps 5 ms
        // of real time for the player's own threads and advances the main looper by 20 ms. Each
        // distinct last script is collected in order of first appearance, and String.valueOf
        // guards against there being no script yet.
        for (int i = 0; i < 250 && !String.valueOf(h.lastScript()).contains("PAUSE"); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!scripts.contains(h.lastScript())) scripts.add(h.lastScript());
        }
        String all = String.join("\n", scripts);
        // The escaped quotes match the event JSON as it appears quoted inside the script string.
        // The check requires the duration event to be seen and the PAUSE event to come last.
        assertTrue(all, all.contains("DURATION_CHANGE\\\",\\\"data\\\":\\\"2000000") && all.endsWith("PAUSE\\\"}\")"));
        // Neither PLAYING nor ENDED may appear, so the failed load must never let playback start.
        assertFalse(all, all.contains("PLAYING") || all.contains("ENDED"));
    }

    @Test
    public void aDrmErrorOfACodeWithoutItsOwnEventReachesThePageAsARenderingError() throws Exception {
        PlayerViewHarness h = new PlayerViewHarness();
        h.pageReady();
        ExoPlayerBridge bridge = (ExoPlayerBridge) h.shadow.getJavascriptInterface("valsafenExoPlayerBridge");
        bridge.listen(7);
        h.idle();
        // eventForwarder and playerListener are private, so reflection is used to reach the
        // listener and inject an error directly. Renaming either field breaks this test.
        Field forwarder = ExoPlayerBridge.class.getDeclaredField("eventForwarder");
        Field listener = EventForwarder.class.getDeclaredField("playerListener");
        forwarder.setAccessible(true);
        listener.setAccessible(true);

        // A code that newer devices report, on the video renderer (index 0).
        ((PlayerEventListener) listener.get(forwarder.get(bridge))).onPlayerError(ExoPlaybackException.createForRenderer(
                new MediaCodec.CryptoException(MediaDrm.ErrorCodes.ERROR_CRYPTO_LIBRARY, "crypto library"), 0));

        // The crypto code has no event of its own, so the page must receive a generic error whose
        // data starts with Rendering.
        assertTrue(h.lastScript(), h.lastScript().contains("ERROR\\\",\\\"data\\\":\\\"Rendering"));
    }

    @Test
    public void timestampOffsetReadsBackAsSet() {
        PlayerViewHarness h = new PlayerViewHarness();
        ExoPlayerBridge bridge = (ExoPlayerBridge) h.shadow.getJavascriptInterface("valsafenExoPlayerBridge");
        SourceBuffer buffer = (SourceBuffer) h.shadow.getJavascriptInterface(bridge.addSourceBuffer("a1", "audio",
                "{\"containerMimeType\":\"audio/mp4\",\"codecs\":\"mp4a.40.2\",\"bitrate\":128000,\"channelCount\":2,\"sampleRate\":48000}"));
        // The offset is in microseconds (5 000 000 is 5 s) and must read back unchanged.
        buffer.setTimestampOffsetInUs(5_000_000);
        assertEquals(5_000_000, buffer.getTimestampOffsetInUs());
    }
}
