/*
 * Ad integrations written by Gson under their @SerializedName strings, so STANDARD is written as
 * "valsafen".
 */
package com.valsafen.android.api.source;

import com.google.gson.annotations.SerializedName;

public enum AdIntegration {
    @SerializedName("valsafen") STANDARD,
    @SerializedName("google-ima") GOOGLE_IMA,
    @SerializedName("spotx") SPOTX
}
