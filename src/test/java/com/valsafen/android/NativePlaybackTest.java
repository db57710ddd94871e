package com.valsafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.valsafen.android.internal.exoplayer.ExoWebInterceptors;
import com.valsafen.android.internal.exoplayer.SegmentStorage;
import com.valsafen.android.internal.exoplayer.bridge.ExoPlayerBridge;
import com.valsafen.android.internal.exoplayer.bridge.SourceBuffer;
import com.valsafen.android.internal.util.MediaSegment;
import com.valsafen.android.internal.util.webinterceptor.WebInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativePlaybackTest {

    @Test
    public void segmentsAppendedToASourceBufferAreBufferedAndServedToThePage() throws IOException {
        PlayerViewHarness h = new PlayerViewHarness();
        ExoPlayerBridge bridge = (ExoPlayerBridge) h.shadow.getJavascriptInterface("valsafenExoPlayerBridge");
        assertNotNull(bridge);
        String name = bridge.addSourceBuffer("v1", "video",
                "{\"containerMimeType\":\"video/mp4\",\"codecs\":\"avc1.42c01e\",\"bitrate\":800000,\"width\":640,\"height\":360}");
        SourceBuffer buffer = (SourceBuffer) h.shadow.getJavascriptInterface(name);

        ExoWebInterceptors storage = new ExoWebInterceptors();
        String init = "{\"id\":\"init-1\"}";
        String media = "{\"id\":\"seg-1\"}";
        for (String json : new String[]{init, media}) {
            MediaSegment segment = MediaSegment.fromJson(json);
            storage.addOnlineArrayBufferRef(segment);
            try (OutputStream out = SegmentStorage.getSegmentStorage(segment).getOutputStream(segment)) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        buffer.appendInitializer(init);
        buffer.append(media, 0, 2_000_000, false);
        assertEquals("[[0.0,2.0]]", buffer.buffered());

        WebInterceptor.WebResponse served = ExoWebInterceptors.webInterceptor.shouldInterceptRequest(
                new WebInterceptor.WebRequest(MediaSegment.fromJson(media).getUri(), "GET", Collections.emptyMap()));
        assertEquals(200, served.getStatusCode());
        assertEquals(3, served.getInputStream().available());

        buffer.remove(0, 1_000_000);
        assertEquals("[]", buffer.buffered());
    }

    @Test
    public void timestampOffsetReadsBackAsSet() {
        PlayerViewHarness h = new PlayerViewHarness();
        ExoPlayerBridge bridge = (ExoPlayerBridge) h.shadow.getJavascriptInterface("valsafenExoPlayerBridge");
        SourceBuffer buffer = (SourceBuffer) h.shadow.getJavascriptInterface(bridge.addSourceBuffer("a1", "audio",
                "{\"containerMimeType\":\"audio/mp4\",\"codecs\":\"mp4a.40.2\",\"bitrate\":128000,\"channelCount\":2,\"sampleRate\":48000}"));
        buffer.setTimestampOffsetInUs(5_000_000);
        assertEquals(5_000_000, buffer.getTimestampOffsetInUs());
    }
}
