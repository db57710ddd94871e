/*
 * Lists the VR states, with the JSON names Gson uses.
 */
package com.valsafen.android.api.vr;

import com.google.gson.annotations.SerializedName;

public enum VRState {
    @SerializedName("unavailable") UNAVAILABLE,
    @SerializedName("available") AVAILABLE,
    @SerializedName("presenting") PRESENTING
}
