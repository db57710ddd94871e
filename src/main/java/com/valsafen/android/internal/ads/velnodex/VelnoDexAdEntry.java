/*
 * Gson-serialised description of one ad shown by the page overlay. AnalyticListener builds it with
 * the type "linear" or "nonlinear", a click URL, and for nonlinear ads an image URL and the
 * creative id as index.
 */
package com.valsafen.android.internal.ads.velnodex;

import com.google.gson.annotations.SerializedName;

public class VelnoDexAdEntry {
    private final String type;
    /**
     * In the JSON this field is named clickThrough, not the Java field name, so the page script
     * reads entry.clickThrough.
     */
    @SerializedName("clickThrough")
    private final String clickThroughUrl;
    private final String imageUrl;
    private final String index;

    public VelnoDexAdEntry(final String type, final String clickThroughUrl, final String imageUrl, final String index) {
        this.type = type;
        this.clickThroughUrl = clickThroughUrl;
        this.imageUrl = imageUrl;
        this.index = index;
    }
}
