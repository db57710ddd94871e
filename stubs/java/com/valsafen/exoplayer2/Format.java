// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: a media format, kept as the ExoPlayer Format it builds.
package com.valsafen.exoplayer2;

import com.valsafen.exoplayer2.drm.DrmInitData;

import java.util.Arrays;
import java.util.List;

public final class Format {
    public static final int NO_VALUE = com.google.android.exoplayer2.Format.NO_VALUE;
    private static final List<String> CONTAINER_MIME_TYPES = Arrays.asList("video/mp4", "audio/mp4", "video/webm", "audio/webm");

    public final com.google.android.exoplayer2.Format exo;
    public final String id;
    public final String sampleMimeType;
    public final String codecs;
    public final int bitrate;
    public final DrmInitData drmInitData;

    private Format(com.google.android.exoplayer2.Format.Builder builder, DrmInitData drmInitData) {
        if (drmInitData != null) builder.setDrmInitData(drmInitData.exo);
        exo = builder.build();
        id = exo.id;
        sampleMimeType = exo.sampleMimeType;
        codecs = exo.codecs;
        bitrate = exo.bitrate;
        this.drmInitData = drmInitData;
    }

    /** Wraps a format ExoPlayer reports; its DRM data is not mirrored. */
    public static Format of(com.google.android.exoplayer2.Format format) {
        return format == null ? null : new Format(format.buildUpon(), null);
    }

    /**
     * A container MIME type given as the sample one (video/mp4, audio/mp4, ...) stays the container type, and the
     * sample type comes from the codecs, as ExoPlayer reads chunked tracks.
     */
    private static com.google.android.exoplayer2.Format.Builder sample(String id, String sampleMimeType, String codecs, int bitrate) {
        com.google.android.exoplayer2.Format.Builder builder = new com.google.android.exoplayer2.Format.Builder().setId(id)
                .setSampleMimeType(sampleMimeType).setCodecs(codecs).setAverageBitrate(bitrate).setPeakBitrate(bitrate);
        String fromCodecs = com.valsafen.exoplayer2.util.MimeTypes.getMediaMimeType(codecs);
        if (CONTAINER_MIME_TYPES.contains(sampleMimeType) && fromCodecs != null) {
            builder.setContainerMimeType(sampleMimeType).setSampleMimeType(fromCodecs);
        }
        return builder;
    }

    public static Format createSampleFormat(String id, String sampleMimeType, String codecs, int bitrate, DrmInitData drmInitData) {
        return new Format(sample(id, sampleMimeType, codecs, bitrate), drmInitData);
    }

    public static Format createAudioSampleFormat(String id, String sampleMimeType, String codecs, int bitrate, int maxInputSize,
            int channelCount, int sampleRate, List<byte[]> initializationData, DrmInitData drmInitData, int selectionFlags, String language) {
        return new Format(sample(id, sampleMimeType, codecs, bitrate).setMaxInputSize(maxInputSize).setChannelCount(channelCount)
                .setSampleRate(sampleRate).setInitializationData(initializationData).setSelectionFlags(selectionFlags)
                .setLanguage(language), drmInitData);
    }

    public static Format createVideoSampleFormat(String id, String sampleMimeType, String codecs, int bitrate, int maxInputSize,
            int width, int height, float frameRate, List<byte[]> initializationData, DrmInitData drmInitData) {
        return new Format(sample(id, sampleMimeType, codecs, bitrate).setMaxInputSize(maxInputSize).setWidth(width)
                .setHeight(height).setFrameRate(frameRate).setInitializationData(initializationData), drmInitData);
    }
}
