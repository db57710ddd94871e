package com.valsafen.android.api.source;

import com.google.gson.annotations.SerializedName;

/**
 * Stream formats, serialised as their MIME types.
 */
public enum SourceType {
    @SerializedName("application/dash+xml") DASH,
    @SerializedName("application/x-mpegurl") HLS,
    @SerializedName("application/vnd.apple.mpegurl") HLSX,
    @SerializedName("video/mp4") MP4
}
