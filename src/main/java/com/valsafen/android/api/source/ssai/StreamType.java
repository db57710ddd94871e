/*
 * Lists the stream kinds, each with the text form used for lookup and by Gson.
 */
package com.valsafen.android.api.source.ssai;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a stream is on demand or live.
 */
public enum StreamType {
    @SerializedName("vod")
    VOD("vod"),
    @SerializedName("live")
    LIVE("live");

    private final String type;

    StreamType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The constant of the given name, or null for an unknown one.
     */
    public static StreamType from(String type) {
        for (StreamType v : values()) {
            // Case-sensitive: "live" gives LIVE, "LIVE" gives null, and null gives null.
            if (v.type.equals(type)) return v;
        }
        return null;
    }
}
