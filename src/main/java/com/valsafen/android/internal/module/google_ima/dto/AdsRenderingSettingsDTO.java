/*
 * Immutable holder of ad rendering options: a preloading flag, allowed MIME types, an ad start
 * time, a video-load timeout and a bitrate. The boxed fields accept null while enablePreloading
 * cannot, and the MIME type list is stored as given.
 */
package com.valsafen.android.internal.module.google_ima.dto;

import java.util.List;

public class AdsRenderingSettingsDTO {
    public final boolean enablePreloading;
    public final List<String> mimeTypes;
    public final Double playAdsAfterTime;
    public final Integer loadVideoTimeout;
    public final Integer bitrate;

    public AdsRenderingSettingsDTO(boolean enablePreloading, List<String> mimeTypes, Double playAdsAfterTime, Integer loadVideoTimeout, Integer bitrate) {
        this.enablePreloading = enablePreloading;
        this.mimeTypes = mimeTypes;
        this.playAdsAfterTime = playAdsAfterTime;
        this.loadVideoTimeout = loadVideoTimeout;
        this.bitrate = bitrate;
    }
}
