/*
 * Snapshots an IMA AdPodInfo into final fields when constructed, so later changes on the source
 * object are not seen.
 */
package ads;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;

/**
 * Where an ad sits in its pod, as sent to JavaScript.
 */
public class AdPodInfoData {
    private final int totalAds;
    private final int adPosition;
    private final boolean isBumper;
    private final double maxDuration;
    private final int podIndex;
    private final double timeOffset;

    /**
     * A null info throws NullPointerException at the first getter.
     */
    public AdPodInfoData(AdPodInfo info) {
        this.totalAds = info.getTotalAds();
        this.adPosition = info.getAdPosition();
        this.isBumper = info.isBumper();
        this.maxDuration = info.getMaxDuration();
        this.podIndex = info.getPodIndex();
        this.timeOffset = info.getTimeOffset();
    }
}
