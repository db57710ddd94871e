// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: the fork's MediaCodec video renderer.
package com.valsafen.exoplayer2.video;

import android.content.Context;
import android.os.Handler;

import com.valsafen.exoplayer2.drm.DrmSessionManager;
import com.valsafen.exoplayer2.mediacodec.MediaCodecRenderer;
import com.valsafen.exoplayer2.mediacodec.MediaCodecSelector;

public class TheoMediaCodecVideoRenderer extends MediaCodecRenderer {
    public TheoMediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs,
            DrmSessionManager<?> drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
            VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
        // Other arguments are ignored, so eventListener gets no events, unlike ExoPlayer's video
        // renderer.
        super(true, mediaCodecSelector, drmSessionManager);
    }
}
