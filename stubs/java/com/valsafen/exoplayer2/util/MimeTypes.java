// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: MIME type helpers.
package com.valsafen.exoplayer2.util;

public final class MimeTypes {
    private MimeTypes() { }

    /** The MIME type of the first codec of a codecs string that has one, or null. */
    public static String getMediaMimeType(String codecs) {
        if (codecs == null) return null;
        for (String codec : codecs.split(",")) {
            String mimeType = com.google.android.exoplayer2.util.MimeTypes.getMediaMimeType(codec.trim());
            if (mimeType != null) return mimeType;
        }
        return null;
    }

    public static boolean isVideo(String mimeType) {
        return com.google.android.exoplayer2.util.MimeTypes.isVideo(mimeType);
    }

    public static boolean isAudio(String mimeType) {
        return com.google.android.exoplayer2.util.MimeTypes.isAudio(mimeType);
    }
}
