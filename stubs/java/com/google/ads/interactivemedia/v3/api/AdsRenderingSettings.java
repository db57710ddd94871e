// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): how loaded ads are played.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

/**
 * Only stores settings, with no getters; in the IMA SDK this is an interface.
 */
public class AdsRenderingSettings {
    private boolean enablePreloading;
    private List<String> mimeTypes;
    private double playAdsAfterTime = -1;
    private int loadVideoTimeout = -1;
    private int bitrateKbps = -1;

    public void setEnablePreloading(boolean enablePreloading) { this.enablePreloading = enablePreloading; }
    public void setMimeTypes(List<String> mimeTypes) { this.mimeTypes = mimeTypes; }
    public void setPlayAdsAfterTime(double time) { this.playAdsAfterTime = time; }
    public void setLoadVideoTimeout(int timeoutMs) { this.loadVideoTimeout = timeoutMs; }
    public void setBitrateKbps(int bitrate) { this.bitrateKbps = bitrate; }
}
