/*
 * Mirrors the audio version for video. It declares the active and target quality event types,
 * records them in a static registry typed to AbstractMediaTrack of VideoQuality, and exposes that
 * registry through getRegistry. Each type pairs a name with its internal event FACTORY.
 */
package com.valsafen.android.api.event.track.mediatrack.video;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventTypeRegistry;
import com.valsafen.android.internal.event.track.mediatrack.video.VideoActiveQualityChangedEvent;
import com.valsafen.android.internal.event.track.mediatrack.video.VideoTargetQualityChangedEvent;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;

public class VideoTrackEventTypes {
    /**
     * Declared ahead of the constants because static initializers run top to bottom; register on a
     * not-yet-set REGISTRY would fail.
     */
    private static final EventTypeRegistry<TrackEvent, AbstractMediaTrack<VideoQuality>> REGISTRY = new EventTypeRegistry<>();

    public static final EventType<ActiveQualityChangedEvent> ACTIVEQUALITYCHANGEDEVENT =
            REGISTRY.register(new DefaultEventType<>("activequalitychanged", VideoActiveQualityChangedEvent.FACTORY));
    public static final EventType<TargetQualityChangedEvent> TARGETQUALITYCHANGEDEVENT =
            REGISTRY.register(new DefaultEventType<>("targetqualitychanged", VideoTargetQualityChangedEvent.FACTORY));

    public static EventTypeRegistry<TrackEvent, AbstractMediaTrack<VideoQuality>> getRegistry() {
        return REGISTRY;
    }
}
