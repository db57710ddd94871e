/*
 * Lists the DRM license kinds, with the JSON names Gson reads and writes.
 */
package com.valsafen.android.api.source.drm;

import com.google.gson.annotations.SerializedName;

public enum LicenseType {
    @SerializedName("temporary") TEMPORARY,
    @SerializedName("persistent") PERSISTENT
}
