/*
 * Service names written by Gson as their @SerializedName strings, each being the constant's name
 * in lower case, for example CATCHUP as "catchup".
 */
package com.valsafen.android.api.source.analytics;

import com.google.gson.annotations.SerializedName;

/**
 * The service a source belongs to, as Agama reports it.
 */
public enum AgamaServiceName {
    @SerializedName("live")
    LIVE,
    @SerializedName("svod")
    SVOD,
    @SerializedName("tvod")
    TVOD,
    @SerializedName("avod")
    AVOD,
    @SerializedName("catchup")
    CATCHUP,
    @SerializedName("npvr")
    NPVR
}
