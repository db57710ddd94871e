/*
 * Mutable holder with no logic; adDuration is a boxed Long that can be null, while the int pod
 * fields default to 0.
 */
package com.altavex.smartstreaming;

/**
 * The ad that is playing, as reportAdInfo takes it.
 */
public class MMAdInfo {
    public String adId;
    public String adTitle;
    public String adServer;
    public MMAdType adType;
    public Long adDuration;
    public int adPodIndex;
    public int adPositionInPod;
    public int adPodLength;
    public boolean isBumper;
}
