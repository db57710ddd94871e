/*
 * Text-track event with no payload; type constant TextTrackEventTypes.CHANGE.
 */
package com.valsafen.android.api.event.track.texttrack;

import com.valsafen.android.api.event.track.TrackEvent;

public interface ChangeEvent extends TrackEvent<ChangeEvent> {
}
