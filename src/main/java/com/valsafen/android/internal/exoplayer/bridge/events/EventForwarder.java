/*
 * Relays player events to a JavaScript callback. Each event becomes a PlayerEvent2, is serialized
 * to JSON and is passed to the callback handler under the fixed callback id. The constructor
 * builds a player listener and a renderer listener that call back into this object, but nothing
 * arrives until start registers them with the player; stop removes the same two instances.
 */
package com.valsafen.android.internal.exoplayer.bridge.events;

import com.google.gson.Gson;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.exoplayer.DroppedFramesMetrics;
import com.valsafen.android.internal.exoplayer.ExoPlayer2;
import com.valsafen.android.internal.util.gson.GsonManager;

public class EventForwarder {
    private ExoPlayer2 player;
    private PlayerEventListener playerListener;
    private RendererEventListener rendererListener;
    private JavaScriptCallbackHandler callbackHandler;
    private int callbackId;

    public EventForwarder(ExoPlayer2 player, JavaScriptCallbackHandler callbackHandler, int callbackId) {
        this.player = player;
        this.callbackHandler = callbackHandler;
        this.callbackId = callbackId;
        this.rendererListener = new RendererEventListener(this);
        this.playerListener = new PlayerEventListener(this, player);
    }

    private void sendEvent(PlayerEvent2 event) {
        String jsonEvent = GsonManager.toJson(event);
        callbackHandler.handle(callbackId, jsonEvent);
    }

    /**
     * The track type travels as the lowercased text of its toString, carried as the event's
     * payload.
     */
    public void onDRMError(EventType2 eventType, TrackType trackType) {
        sendEvent(new PlayerEvent2(eventType, trackType.toString().toLowerCase()));
    }

    /**
     * The duration goes out as decimal text in microseconds, e.g. 12500000 for 12.5 s.
     */
    public void onDurationChange(long durationUs) {
        String durationStr = Long.toString(durationUs);
        sendEvent(new PlayerEvent2(EventType2.DURATION_CHANGE, durationStr));
    }

    public void onEnded() {
        sendEvent(new PlayerEvent2(EventType2.ENDED));
    }

    public void onError(String type) {
        sendEvent(new PlayerEvent2(EventType2.ERROR, type));
    }

    /**
     * The metrics object is serialized here and passed on as a string payload, in the same way the
     * duration is passed as text.
     */
    public void onMetricsChange(int droppedVideoFrames) {
        DroppedFramesMetrics droppedFramesMetrics = new DroppedFramesMetrics(droppedVideoFrames);
        String droppedVideoFramesJson = new Gson().toJson(droppedFramesMetrics);

        sendEvent(new PlayerEvent2(EventType2.METRICS_CHANGE, droppedVideoFramesJson));
    }

    public void onPause() {
        sendEvent(new PlayerEvent2(EventType2.PAUSE));
    }

    public void onPlay() {
        sendEvent(new PlayerEvent2(EventType2.PLAY));
    }

    public void onPlaying() {
        sendEvent(new PlayerEvent2(EventType2.PLAYING));
    }

    public void onSeeked() {
        sendEvent(new PlayerEvent2(EventType2.SEEKED));
    }

    public void onWaiting() {
        sendEvent(new PlayerEvent2(EventType2.WAITING));
    }

    public void start() {
        player.addListener(playerListener);
        player.addVideoDebugListener(rendererListener);
    }

    public void stop() {
        player.removeListener(playerListener);
        player.removeVideoDebugListener(rendererListener);
    }
}
