/*
 * CachingManager reads this class. getAdTagUrl hands back android only when it is non-empty,
 * turning an empty string into null. getVideoAdsKeys returns kvpKeys, or null when the feed has no
 * videoAds. Every field is null when absent; advanced holds further options in AdvancedAdSettings.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.List;

/**
 * The feed's video ad settings: the ad type ("googleAd", "thirdPartyAd", "springServeAd"), the
 * Android ad tag, the key of the item's videoAdTag that fills it, and the KVP keys to pass on.
 */
public class VideoAds {
    /**
     * A plain string, so a value outside the three listed types is kept as is, not rejected here.
     */
    private String videoAdtype;
    private String android;
    private String vidParameter;
    private AdvancedAdSettings advanced;
    private List<String> kvpKeys;

    public String getVideoAdtype() { return videoAdtype; }

    public void setVideoAdtype(String videoAdtype) { this.videoAdtype = videoAdtype; }

    public String getAndroid() { return android; }

    public void setAndroid(String android) { this.android = android; }

    public String getVidParameter() { return vidParameter; }

    public void setVidParameter(String vidParameter) { this.vidParameter = vidParameter; }

    public AdvancedAdSettings getAdvanced() { return advanced; }

    public void setAdvanced(AdvancedAdSettings advanced) { this.advanced = advanced; }

    public List<String> getKvpKeys() { return kvpKeys; }

    public void setKvpKeys(List<String> kvpKeys) { this.kvpKeys = kvpKeys; }
}
