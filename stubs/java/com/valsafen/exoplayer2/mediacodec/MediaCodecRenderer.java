// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: a renderer that decodes with MediaCodec. Format support is
// answered as ExoPlayer's renderers do: by its track type, the DRM session manager, and ExoPlayer's decoder lookup.
package com.valsafen.exoplayer2.mediacodec;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.valsafen.exoplayer2.ExoPlaybackException;
import com.valsafen.exoplayer2.Format;
import com.valsafen.exoplayer2.RendererCapabilities;
import com.valsafen.exoplayer2.drm.DrmSessionManager;
import com.valsafen.exoplayer2.util.MimeTypes;

import java.util.List;

public abstract class MediaCodecRenderer implements RendererCapabilities {
    private final boolean video;
    private final MediaCodecSelector mediaCodecSelector;
    private final DrmSessionManager<?> drmSessionManager;

    protected MediaCodecRenderer(boolean video, MediaCodecSelector mediaCodecSelector, DrmSessionManager<?> drmSessionManager) {
        this.video = video;
        this.mediaCodecSelector = mediaCodecSelector;
        this.drmSessionManager = drmSessionManager;
    }

    @Override
    public int supportsFormat(Format format) throws ExoPlaybackException {
        String mimeType = format.sampleMimeType;
        if (mimeType == null || (video ? !MimeTypes.isVideo(mimeType) : !MimeTypes.isAudio(mimeType))) {
            return FORMAT_UNSUPPORTED_TYPE;
        }
        if (format.drmInitData != null && (drmSessionManager == null || !drmSessionManager.canAcquireSession(format.drmInitData))) {
            return FORMAT_UNSUPPORTED_DRM;
        }
        try {
            // Only non-secure decoders are asked for, the first alone decides and no adaptive or
            // tunneling bits are added; ExoPlayer's renderers ask for secure ones when drmInitData
            // is set and report those bits.
            List<MediaCodecInfo> decoders = mediaCodecSelector.exo.getDecoderInfos(mimeType, false, false);
            if (decoders.isEmpty()) return FORMAT_UNSUPPORTED_SUBTYPE;
            return decoders.get(0).isFormatSupported(format.exo) ? FORMAT_HANDLED : FORMAT_EXCEEDS_CAPABILITIES;
        } catch (MediaCodecUtil.DecoderQueryException e) {
            throw ExoPlaybackException.createForRenderer(e, -1);
        }
    }
}
