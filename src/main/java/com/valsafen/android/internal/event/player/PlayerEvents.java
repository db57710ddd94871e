/*
 * Holds one factory per player event type, each of which builds an immutable event from the page's
 * JSON. Every event takes its date from the data, and the events that carry a value read one
 * field, with a default when it is missing. The factories ignore the JS executor and the
 * dispatcher they are given. Errors are the only case with real parsing: a full error object is
 * deserialized when present, and otherwise an exception is built from a plain message.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.DurationChangeEvent;
import com.valsafen.android.api.event.player.EndedEvent;
import com.valsafen.android.api.event.player.ErrorEvent;
import com.valsafen.android.api.event.player.PauseEvent;
import com.valsafen.android.api.event.player.PlayEvent;
import com.valsafen.android.api.event.player.PlayingEvent;
import com.valsafen.android.api.event.player.RateChangeEvent;
import com.valsafen.android.api.event.player.ReadyStateChangeEvent;
import com.valsafen.android.api.event.player.SeekedEvent;
import com.valsafen.android.api.event.player.SeekingEvent;
import com.valsafen.android.api.event.player.SourceChangeEvent;
import com.valsafen.android.api.event.player.TimeUpdateEvent;
import com.valsafen.android.api.event.player.VolumeChangeEvent;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.EventImpl;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.gson.GsonManager;

import org.json.JSONObject;

/**
 * Player events built from the page's event data; each keeps the value its type carries.
 */
public final class PlayerEvents {
    /**
     * Events without a value carry only their type and the date from the data.
     */
    public static final EventFactory<SourceChangeEvent, ?> SOURCE_CHANGE = (js, type, data, d) -> new SourceChangeImpl(type, data);
    public static final EventFactory<EndedEvent, ?> ENDED = (js, type, data, d) -> new EndedImpl(type, data);
    public static final EventFactory<PauseEvent, ?> PAUSE = (js, type, data, d) -> new PauseImpl(type, data);
    public static final EventFactory<PlayEvent, ?> PLAY = (js, type, data, d) -> new PlayImpl(type, data);
    public static final EventFactory<PlayingEvent, ?> PLAYING = (js, type, data, d) -> new PlayingImpl(type, data);
    public static final EventFactory<SeekingEvent, ?> SEEKING = (js, type, data, d) -> new SeekingImpl(type, data);
    public static final EventFactory<SeekedEvent, ?> SEEKED = (js, type, data, d) -> new SeekedImpl(type, data);
    /**
     * A missing duration gives NaN, not 0, so an unknown duration can be told apart from a zero
     * one.
     */
    public static final EventFactory<DurationChangeEvent, ?> DURATION_CHANGE = (js, type, data, d) -> new DurationChangeImpl(type, data, data.optDouble("duration", Double.NaN));
    /**
     * A missing volume is treated the same as a reported 1.0.
     */
    public static final EventFactory<VolumeChangeEvent, ?> VOLUME_CHANGE = (js, type, data, d) -> new VolumeChangeImpl(type, data, data.optDouble("volume", 1.0));
    /**
     * A missing playbackRate reads as 1.0, normal speed.
     */
    public static final EventFactory<RateChangeEvent, ?> RATE_CHANGE = (js, type, data, d) -> new RateChangeImpl(type, data, data.optDouble("playbackRate", 1.0));
    /**
     * A missing currentTime reads as 0.0, the start of the media.
     */
    public static final EventFactory<TimeUpdateEvent, ?> TIME_UPDATE = (js, type, data, d) -> new TimeUpdateImpl(type, data, data.optDouble("currentTime", 0.0));
    /**
     * The readyState number, 0 when absent, is mapped by ReadyState.from.
     */
    public static final EventFactory<ReadyStateChangeEvent, ?> READY_STATE_CHANGE = (js, type, data, d) -> new ReadyStateChangeImpl(type, data, ReadyState.from(data.optInt("readyState", 0)));
    /**
     * The error is parsed once when the event is built, so every listener gets the same exception
     * object.
     */
    public static final EventFactory<ErrorEvent, ?> ERROR = (js, type, data, d) -> new ErrorImpl(type, data, parseError(data));

    private PlayerEvents() {
    }

    private static ValsaFenException parseError(JSONObject data) {
        // optJSONObject gives null both when errorObject is missing and when it is not an object,
        // and both cases take the fallback.
        JSONObject error = data.optJSONObject("errorObject");
        if (error != null) {
            // The object is turned back into a string so GsonManager can deserialize the whole
            // exception from it.
            return GsonManager.fromJson(error.toString(), ValsaFenException.class);
        }
        // This is the fallback when no structured error was sent. The exception carries the error
        // string, which optString makes empty when it is absent.
        return new ValsaFenException(null, data.optString("error"), null);
    }

    /**
     * Carries nothing beyond type and date, like the other events below that have no getter.
     */
    private static class SourceChangeImpl extends EventImpl<SourceChangeEvent> implements SourceChangeEvent {
        SourceChangeImpl(EventType<SourceChangeEvent> type, JSONObject data) {
            super(type, EventUtils.extractEventDate(data));
        }
    }

    private static class EndedImpl extends EventImpl<EndedEvent> implements EndedEvent {
        EndedImpl(EventType<EndedEvent> type, JSONObject data) {
            super(type, EventUtils.extractEventDate(data));
        }
    }

    private static class PauseImpl extends EventImpl<PauseEvent> implements PauseEvent {
        PauseImpl(EventType<PauseEvent> type, JSONObject data) {
            super(type, EventUtils.extractEventDate(data));
        }
    }

    private static class PlayImpl extends EventImpl<PlayEvent> implements PlayEvent {
        PlayImpl(EventType<PlayEvent> type, JSONObject data) {
            super(type, EventUtils.extractEventDate(data));
        }
    }

    private static class PlayingImpl extends EventImpl<PlayingEvent> implements PlayingEvent {
        PlayingImpl(EventType<PlayingEvent> type, JSONObject data) {
            super(type, EventUtils.extractEventDate(data));
        }
    }

    private static class SeekingImpl extends EventImpl<SeekingEvent> implements SeekingEvent {
        SeekingImpl(EventType<SeekingEvent> type, JSONObject data) {
            super(type, EventUtils.extractEventDate(data));
        }
    }

    private static class SeekedImpl extends EventImpl<SeekedEvent> implements SeekedEvent {
        SeekedImpl(EventType<SeekedEvent> type, JSONObject data) {
            super(type, EventUtils.extractEventDate(data));
        }
    }

    private static class DurationChangeImpl extends EventImpl<DurationChangeEvent> implements DurationChangeEvent {
        /**
         * Stored as the factory passed it, so a NaN default shows up unchanged in getDuration.
         */
        private final double value;

        DurationChangeImpl(EventType<DurationChangeEvent> type, JSONObject data, double value) {
            super(type, EventUtils.extractEventDate(data));
            this.value = value;
        }

        @Override
        public double getDuration() {
            return value;
        }
    }

    private static class VolumeChangeImpl extends EventImpl<VolumeChangeEvent> implements VolumeChangeEvent {
        /**
         * Kept as read, with no clamping, so whatever volume the page reports passes straight
         * through.
         */
        private final double value;

        VolumeChangeImpl(EventType<VolumeChangeEvent> type, JSONObject data, double value) {
            super(type, EventUtils.extractEventDate(data));
            this.value = value;
        }

        @Override
        public double getVolume() {
            return value;
        }
    }

    private static class RateChangeImpl extends EventImpl<RateChangeEvent> implements RateChangeEvent {
        private final double value;

        RateChangeImpl(EventType<RateChangeEvent> type, JSONObject data, double value) {
            super(type, EventUtils.extractEventDate(data));
            this.value = value;
        }

        @Override
        public double getPlaybackRate() {
            return value;
        }
    }

    private static class TimeUpdateImpl extends EventImpl<TimeUpdateEvent> implements TimeUpdateEvent {
        /**
         * The currentTime as the page reported it, with no rounding.
         */
        private final double value;

        TimeUpdateImpl(EventType<TimeUpdateEvent> type, JSONObject data, double value) {
            super(type, EventUtils.extractEventDate(data));
            this.value = value;
        }

        @Override
        public double getCurrentTime() {
            return value;
        }
    }

    private static class ReadyStateChangeImpl extends EventImpl<ReadyStateChangeEvent> implements ReadyStateChangeEvent {
        /**
         * Whatever ReadyState.from returned for the number, kept for getReadyState.
         */
        private final ReadyState value;

        ReadyStateChangeImpl(EventType<ReadyStateChangeEvent> type, JSONObject data, ReadyState value) {
            super(type, EventUtils.extractEventDate(data));
            this.value = value;
        }

        @Override
        public ReadyState getReadyState() {
            return value;
        }
    }

    private static class ErrorImpl extends EventImpl<ErrorEvent> implements ErrorEvent {
        /**
         * Comes either from deserialization or from the fallback constructor, depending on whether
         * errorObject was sent.
         */
        private final ValsaFenException value;

        ErrorImpl(EventType<ErrorEvent> type, JSONObject data, ValsaFenException value) {
            super(type, EventUtils.extractEventDate(data));
            this.value = value;
        }

        @Override
        public ValsaFenException getErrorObject() {
            return value;
        }
    }
}
