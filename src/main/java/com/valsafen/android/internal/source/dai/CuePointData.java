/*
 * Holds one cue point's start time, end time and played flag, copied from the ad SDK for JSON
 * serialization.
 */
package com.valsafen.android.internal.source.dai;

@SuppressWarnings("unused")
class CuePointData {
    private Double startTime;
    private Double endTime;
    private Boolean played;

    CuePointData(Double startTime, Double endTime, Boolean played) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.played = played;
    }
}
