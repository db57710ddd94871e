/*
 * Holds one snapshot of the ad SDK's progress figures for an ad break. Only the constructor writes
 * the fields and nothing in code reads them back, so their values reach the page through JSON
 * serialization of the enclosing payload.
 */
package com.valsafen.android.internal.source.dai;

@SuppressWarnings("unused")
class AdProgressData {
    private Double adBreakDuration;
    private Double adPeriodDuration;
    private Integer adPosition;
    private Double currentTime;
    private Double duration;
    private Integer totalAds;

    AdProgressData(Double adBreakDuration, Double adPeriodDuration, Integer adPosition, Double currentTime, Double duration, Integer totalAds) {
        this.adBreakDuration = adBreakDuration;
        this.adPeriodDuration = adPeriodDuration;
        this.adPosition = adPosition;
        this.currentTime = currentTime;
        this.duration = duration;
        this.totalAds = totalAds;
    }
}
