/*
 * Gson writes and reads each key system as the lower-case string in its SerializedName annotation,
 * not as the constant name.
 */
package com.valsafen.android.api.contentprotection;

import com.google.gson.annotations.SerializedName;

/**
 * A DRM key system.
 */
public enum KeySystemId {
    @SerializedName("widevine")
    WIDEVINE,
    @SerializedName("playready")
    PLAYREADY,
    @SerializedName("fairplay")
    FAIRPLAY
}
