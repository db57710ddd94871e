// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: the MediaCodec audio renderer.
package com.valsafen.exoplayer2.audio;

import com.valsafen.exoplayer2.drm.DrmSessionManager;
import com.valsafen.exoplayer2.mediacodec.MediaCodecRenderer;
import com.valsafen.exoplayer2.mediacodec.MediaCodecSelector;

public class MediaCodecAudioRenderer extends MediaCodecRenderer {
    public MediaCodecAudioRenderer(MediaCodecSelector mediaCodecSelector, DrmSessionManager<?> drmSessionManager, boolean playClearSamplesWithoutKeys) {
        // playClearSamplesWithoutKeys is ignored; ExoPlayer passes it on to MediaCodecRenderer.
        super(false, mediaCodecSelector, drmSessionManager);
    }
}
