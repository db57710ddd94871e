/*
 * Answers whether the device can decode a codec string, optionally under DRM, by building a sample
 * Format and asking a MediaCodec-based video or audio renderer to rate it. The two renderers are
 * built once in the constructor and reused for every query. supportsFormat derives a MIME type,
 * parses the JSON DRM entries into DrmInitData, picks a renderer by MIME type and interprets the
 * support level the renderer reports.
 */
package com.valsafen.android.internal.exoplayer.bridge;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.valsafen.exoplayer2.ExoPlaybackException;
import com.valsafen.exoplayer2.Format;
import com.valsafen.exoplayer2.RendererCapabilities;
import com.valsafen.exoplayer2.audio.MediaCodecAudioRenderer;
import com.valsafen.exoplayer2.drm.DrmInitData;
import com.valsafen.exoplayer2.drm.DrmSessionManager;
import com.valsafen.exoplayer2.drm.FrameworkMediaCrypto;
import com.valsafen.exoplayer2.mediacodec.MediaCodecRenderer;
import com.valsafen.exoplayer2.mediacodec.MediaCodecSelector;
import com.valsafen.exoplayer2.util.MimeTypes;
import com.valsafen.exoplayer2.video.TheoMediaCodecVideoRenderer;

import java.util.ArrayList;
import java.util.UUID;

public class MediaSupport {
    private final MediaCodecRenderer videoRenderer;
    private final MediaCodecRenderer audioRenderer;

    private final Gson gson = new Gson();

    public MediaSupport(Context context, DrmSessionManager<FrameworkMediaCrypto> sessionManager) {
        MediaCodecSelector mediaCodecSelector = MediaCodecSelector.DEFAULT;
        videoRenderer = new TheoMediaCodecVideoRenderer(context, mediaCodecSelector, 0L, sessionManager, false, null, null, -1);
        audioRenderer = new MediaCodecAudioRenderer(mediaCodecSelector, sessionManager, true);
    }

    /**
     * An exception from JSON parsing, UUID conversion or Base64 decoding makes the result null,
     * and so does an empty array. One bad entry therefore drops all DRM data, and the format is
     * then probed as clear content.
     */
    private DrmInitData parseDrmInitData(String mimeType, String drmSchemeDataJson) {
        try {
            ArrayList<DrmInitData.SchemeData> schemeDataList = new ArrayList<>();
            DrmSchemeData[] schemeEntries = gson.fromJson(drmSchemeDataJson, DrmSchemeData[].class);
            if (schemeEntries.length == 0) {
                return null;
            }
            for (DrmSchemeData schemeEntry : schemeEntries) {
                // A "urn:uuid:" prefix is stripped so UUID.fromString gets the bare form; a value
                // that is not a valid UUID throws into the catch below.
                UUID schemeUUID = UUID.fromString(schemeEntry.schemeId.replace("urn:uuid:", ""));
                final byte[] schemeData = Base64.decode(schemeEntry.pssh, Base64.DEFAULT);
                schemeDataList.add(new DrmInitData.SchemeData(schemeUUID, mimeType, schemeData));
            }
            return new DrmInitData(schemeDataList);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean supportsFormat(String trackType, String codecs, String drmSchemeDataJson) {
        // When no MIME type can be derived from codecs, trackType is used unchanged, so it must
        // then be a full MIME type for the video and audio checks below to match.
        final String mimetype = MimeTypes.getMediaMimeType(codecs) != null ? MimeTypes.getMediaMimeType(codecs) : trackType;
        final com.valsafen.exoplayer2.drm.DrmInitData drmInitData = parseDrmInitData(mimetype, drmSchemeDataJson);
        // Only the MIME type, codecs and DRM data describe the format, so properties such as
        // resolution are not part of the check.
        final Format format = Format.createSampleFormat(null, mimetype, codecs, 0, drmInitData);
        MediaCodecRenderer renderer;
        if (MimeTypes.isVideo(mimetype)) {
            renderer = videoRenderer;
        } else if (MimeTypes.isAudio(mimetype)) {
            renderer = audioRenderer;
        } else {
            return false;
        }
        try {
            // The mask isolates the support level from the other capability bits.
            // EXCEEDS_CAPABILITIES still counts as supported, so a codec the decoder knows but
            // rates beyond its limits passes.
            int support = renderer.supportsFormat(format) & RendererCapabilities.FORMAT_SUPPORT_MASK;
            return (support == RendererCapabilities.FORMAT_HANDLED) || (support == RendererCapabilities.FORMAT_EXCEEDS_CAPABILITIES);
        } catch (ExoPlaybackException e) {
            return false;
        }
    }

    private static class DrmSchemeData {
        private final String pssh;
        private final String schemeId;

        DrmSchemeData(String pssh, String schemeId) {
            this.pssh = pssh;
            this.schemeId = schemeId;
        }
    }
}
