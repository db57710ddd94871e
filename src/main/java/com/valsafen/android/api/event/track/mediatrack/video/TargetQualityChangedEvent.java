/*
 * Video target-quality event, fixing Q to VideoQuality so getQualities returns a QualityList of
 * VideoQuality.
 */
package com.valsafen.android.api.event.track.mediatrack.video;

import com.valsafen.android.api.event.track.mediatrack.AbstractTargetQualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;

public interface TargetQualityChangedEvent extends AbstractTargetQualityChangedEvent<VideoQuality, TargetQualityChangedEvent> {
}
