/*
 * Video version of the media track: it binds AbstractMediaTrack's quality processors to the video
 * event types and passes all state to the base class.
 */
package com.valsafen.android.internal.player.track.mediatrack;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.video.ActiveQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.video.TargetQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackEventTypes;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.util.JavaScriptExecutor;

import qualitylist.QualityListImpl;

public class VideoTrackImpl extends AbstractMediaTrack<VideoQuality>
{
    /**
     * Package-private, so tracks are built from code in this package, as VideoTrackFactory does.
     */
    VideoTrackImpl(JavaScriptExecutor jsExecutor, String jsObjectRef, AbstractJavaScriptEventDispatcher playerEventDispatcher, boolean enabled, String kind,
            String id, int uid, String label, String language, VideoQuality activeQuality,
            QualityListImpl<VideoQuality> qualities,
            QualityListImpl<VideoQuality> targetQuality)
    {
        super(jsExecutor, jsObjectRef, playerEventDispatcher, enabled, kind, id, uid, label, language, activeQuality, qualities, targetQuality);
    }

    @Override
    protected EventType<ActiveQualityChangedEvent> getQualityChangedEventType() {
        // Used by registerEventProcessors so these events update the active video quality.
        return VideoTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT;
    }

    @Override
    protected EventType<TargetQualityChangedEvent> getTargetQualityChangedEventType() {
        // Events of this type replace the stored target video qualities.
        return VideoTrackEventTypes.TARGETQUALITYCHANGEDEVENT;
    }

    @Override
    protected AbstractMediaTrack<VideoQuality> getTrackSelf() {
        // Returning this gives the dispatcher and toString the concrete video track.
        return this;
    }
}
