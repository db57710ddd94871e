/*
 * Log levels written by Gson as their lower-case @SerializedName strings, declared from FATAL down
 * to DEBUG.
 */
package com.valsafen.android.api.source.analytics;

import com.google.gson.annotations.SerializedName;

/**
 * How much the Agama client logs.
 */
public enum AgamaLogLevel {
    @SerializedName("fatal")
    FATAL,
    @SerializedName("error")
    ERROR,
    @SerializedName("warning")
    WARNING,
    @SerializedName("info")
    INFO,
    @SerializedName("debug")
    DEBUG
}
