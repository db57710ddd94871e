/*
 * Declares the two audio quality event types and records them in a static registry typed to
 * AbstractMediaTrack of AudioQuality, which getRegistry exposes. Each type pairs a name with the
 * FACTORY of its internal event class.
 */
package com.valsafen.android.api.event.track.mediatrack.audio;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventTypeRegistry;
import com.valsafen.android.internal.event.track.mediatrack.audio.AudioActiveQualityChangedEvent;
import com.valsafen.android.internal.event.track.mediatrack.audio.AudioTargetQualityChangedEvent;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;

public class AudioTrackEventTypes {
    /**
     * This field must stay above the fields below. Static initializers run in text order, so
     * placing it later would make register run on a null REGISTRY.
     */
    private static final EventTypeRegistry<TrackEvent, AbstractMediaTrack<AudioQuality>> REGISTRY = new EventTypeRegistry<>();

    /**
     * The field holds register's return value, which is assignable to the public EventType of the
     * event interface.
     */
    public static final EventType<ActiveQualityChangedEvent> ACTIVEQUALITYCHANGEDEVENT =
            REGISTRY.register(new DefaultEventType<>("activequalitychanged", AudioActiveQualityChangedEvent.FACTORY));
    public static final EventType<TargetQualityChangedEvent> TARGETQUALITYCHANGEDEVENT =
            REGISTRY.register(new DefaultEventType<>("targetqualitychanged", AudioTargetQualityChangedEvent.FACTORY));

    public static EventTypeRegistry<TrackEvent, AbstractMediaTrack<AudioQuality>> getRegistry() {
        return REGISTRY;
    }
}
