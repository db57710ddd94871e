/*
 * Audio version of the media track: it binds AbstractMediaTrack's quality processors to the audio
 * event types and passes all state to the base class.
 */
package com.valsafen.android.internal.player.track.mediatrack;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.audio.ActiveQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.AudioTrackEventTypes;
import com.valsafen.android.api.event.track.mediatrack.audio.TargetQualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.util.JavaScriptExecutor;

import qualitylist.QualityListImpl;

public class AudioTrackImpl extends AbstractMediaTrack<AudioQuality>
{
    /**
     * Package-private, so tracks are built from code in this package, as AudioTrackFactory does.
     */
    AudioTrackImpl(JavaScriptExecutor jsExecutor, String jsObjectRef, AbstractJavaScriptEventDispatcher playerEventDispatcher, boolean enabled,
            String kind, String id, int uid, String label, String language, AudioQuality activeQuality,
            QualityListImpl<AudioQuality> qualities,
            QualityListImpl<AudioQuality> targetQualities)
    {
        super(jsExecutor, jsObjectRef, playerEventDispatcher, enabled, kind, id, uid, label, language, activeQuality, qualities, targetQualities);
    }

    @Override
    protected EventType<ActiveQualityChangedEvent> getQualityChangedEventType() {
        // Used by registerEventProcessors so these events update the active quality.
        return AudioTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT;
    }

    @Override
    protected EventType<TargetQualityChangedEvent> getTargetQualityChangedEventType() {
        // Events of this type replace the stored target qualities.
        return AudioTrackEventTypes.TARGETQUALITYCHANGEDEVENT;
    }

    @Override
    protected AbstractMediaTrack<AudioQuality> getTrackSelf() {
        // Returning this gives the dispatcher and toString the concrete audio track.
        return this;
    }
}
