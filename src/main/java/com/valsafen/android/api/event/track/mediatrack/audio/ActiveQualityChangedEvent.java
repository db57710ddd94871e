/*
 * Audio active-quality event exposing one AudioQuality; registered as
 * AudioTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT.
 */
package com.valsafen.android.api.event.track.mediatrack.audio;

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;

public interface ActiveQualityChangedEvent extends QualityChangedEvent<AudioQuality, ActiveQualityChangedEvent> {
}
