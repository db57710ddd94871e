/*
 * Holds one video quality decoded from the page's JSON and converts it on demand to a player
 * Format; toExoFormat is the only reader of its fields.
 */
package com.valsafen.android.internal.exoplayer;

import android.util.Base64;
import com.valsafen.exoplayer2.C;
import com.valsafen.exoplayer2.Format;
import com.valsafen.exoplayer2.drm.DrmInitData;
import com.valsafen.exoplayer2.util.MimeTypes;

/**
 * A video quality as the page describes it (Gson).
 */
public class VideoTrackFormat {
    private final String containerMimeType;
    private final String sampleMimeType;
    private final String codecs;
    private final int bitrate;
    private final int width;
    private final int height;
    private final float frameRate;
    private final String pssh;

    private VideoTrackFormat(String containerMimeType, String sampleMimeType, String codecs, int bitrate, int width, int height,
            float frameRate, String pssh) {
        this.containerMimeType = containerMimeType;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.pssh = pssh;
    }

    /**
     * Builds the ExoPlayer video Format under the given track id; the sample MIME type is the given one, else that of
     * the codecs. Widevine DRM data is attached when pssh (Base64) is set.
     */
    public Format toExoFormat(String id) {
        DrmInitData drmInitData = null;
        if (pssh != null) {
            // The pssh text is Base64-decoded with default flags and tagged with the container
            // MIME type.
            drmInitData = new DrmInitData(new DrmInitData.SchemeData(C.WIDEVINE_UUID, containerMimeType, Base64.decode(pssh, 0), true));
        }
        // An explicit sample MIME type wins; otherwise it is derived from the codecs string.
        String mimeType = sampleMimeType != null ? sampleMimeType : MimeTypes.getMediaMimeType(codecs);
        // Maximum input size stays unset, a frame rate of 0 is passed as NO_VALUE, meaning
        // unknown, and no initialization data is given.
        return Format.createVideoSampleFormat(id, mimeType, codecs, bitrate, Format.NO_VALUE, width, height,
                frameRate == 0 ? Format.NO_VALUE : frameRate, null, drmInitData);
    }
}
