/*
 * Picks a VOD or live controller from the source's stream type, then, once a subclass's session
 * initialisation succeeds, stores the session, hands it to the ad UI bridge, wires it to a
 * player-state event source and an analytics listener, and subscribes to the player's playing,
 * pause and ended events. Each player event becomes a PlayerState (playback state plus current
 * time in milliseconds) pushed through one shared event source that the session reads. While
 * playing, a repeating timer pushes playhead updates; pause and ended stop it. destroy undoes this
 * wiring: it stops the timer, clears the ad UI, shuts the session down and removes the event
 * processors.
 */
package com.valsafen.android.internal.ads.velnodex.session;

import com.valsafen.android.api.event.player.EndedEvent;
import com.valsafen.android.api.event.player.PauseEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.PlayingEvent;
import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.api.source.ssai.StreamType;
import com.valsafen.android.api.source.ssai.VelnoDexDescription;
import com.valsafen.android.api.source.ssai.velnodex.VelnoDexLogLevelConfiguration;
import com.valsafen.android.internal.ads.velnodex.AdUiBridge;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.player.PlayerImpl;
import com.valsafen.android.internal.util.ThreadUtils;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import com.velnodex.android.hls.analytic.Session;
import com.velnodex.hls.player.PlaybackState;
import com.velnodex.hls.player.PlayerState;
import com.velnodex.util.event.EventSourceImpl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ties a Velnodex session to player events; subclasses decide how the session is created and must
 * route the result through createSessionHandler.
 */
public abstract class AbstractSessionController<T extends Session> {

    protected static final String TAG = "f";
    protected final PlayerImpl player;
    /**
     * Null until the success callback built by createSessionHandler assigns it, which is why
     * destroy checks it before shutting down.
     */
    protected T session;
    /**
     * Single channel for every PlayerState this controller reports; attachListeners hands it to
     * the session, so all notify paths end up here.
     */
    private final EventSourceImpl<PlayerState> playerStateSource = new EventSourceImpl<>();
    private final AdUiBridge uiBridge;
    /**
     * Non-null only while playhead updates are scheduled; cancelPlayheadTimer resets it to null.
     */
    private Timer playheadTimer;

    private final TypedSource velnodexTypedSource;

    protected AbstractSessionController(PlayerImpl player, TypedSource typedSource, AdUiBridge adUiProvider) {
        this.player = player;
        this.velnodexTypedSource = typedSource;
        this.uiBridge = adUiProvider;
    }

    /**
     * Assumes the source's SSAI description is a VelnoDexDescription, or the cast throws. Only VOD
     * maps to VodSession; any other stream type gets LiveSession.
     */
    public static AbstractSessionController create(PlayerImpl player, TypedSource typedSource, AdUiBridge uiExtension) {
        if (((VelnoDexDescription) typedSource.getSsai()).getStreamType() == StreamType.VOD) {
            return new VodSession(player, typedSource, uiExtension);
        } else {
            return new LiveSession(player, typedSource, uiExtension);
        }
    }

    /**
     * Implementations should pass the handler from createSessionHandler to the session, so the
     * session is stored and listeners are attached before onSuccess runs.
     */
    public abstract void createSession(RequestCallback<T> onSuccess, RequestCallback<Session.State> onError);

    /**
     * Clearing the field after cancel makes repeated calls do nothing, so start, pause, ended and
     * destroy can all call it unconditionally.
     */
    private void cancelPlayheadTimer() {
        if (playheadTimer != null) {
            playheadTimer.cancel();
            playheadTimer = null;
        }
    }

    /**
     * Builds session properties from the source URL, adding one Velnodex debug flag per log option
     * enabled in the source description.
     */
    Session.SessionProperties createSessionProperties() {
        Session.SessionProperties props = new Session.SessionProperties(velnodexTypedSource.getSrc());

        // Velnodex SDK debug flag bits
        VelnoDexLogLevelConfiguration logLevel = ((VelnoDexDescription) velnodexTypedSource.getSsai()).getLogLevel();
        // Each enabled option adds its own flag independently; for example, polling and HTTP both
        // enabled add 4 and 2048 and nothing else.
        if (logLevel.isPollingEnabled()) {
            props.addDebugFlags(4);
        }
        if (logLevel.isId3TagsEnabled()) {
            props.addDebugFlags(32);
        }
        if (logLevel.isParsingEnabled()) {
            props.addDebugFlags(64);
        }
        if (logLevel.isReportsEnabled()) {
            props.addDebugFlags(16);
        }
        if (logLevel.isHttpEnabled()) {
            props.addDebugFlags(2048);
        }
        if (logLevel.isRawXmlEnabled()) {
            props.addDebugFlags(8);
        }
        return props;
    }

    /**
     * Cancelling the timer first stops further scheduled playhead updates before the session is
     * shut down.
     */
    public void destroy() {
        cancelPlayheadTimer();

        if (uiBridge != null) {
            uiBridge.clearAdUi();
        }

        if (session != null) {
            session.shutdown();
        }

        // Removal only matches the same processor instances added in registerPlayerListeners, so
        // these fields must keep their objects for the controller's lifetime.
        player.getPlayerEventDispatcher().removeEventProcessor(player, PlayerEventTypes.PLAYING, playingEventEventProcessor);
        player.getPlayerEventDispatcher().removeEventProcessor(player, PlayerEventTypes.PAUSE, pauseEventEventProcessor);
        player.getPlayerEventDispatcher().removeEventProcessor(player, PlayerEventTypes.ENDED, endedEventEventProcessor);
    }

    public T getSession() {
        return session;
    }

    /**
     * The timer starts only after the PLAYING state has been reported, because startPlayheadTimer
     * runs as the post-execution step of that report.
     */
    private EventProcessor<PlayingEvent> playingEventEventProcessor = new EventProcessor<PlayingEvent>() {
        @Override
        public void handle(PlayingEvent event, SafeJsonObject payload) {
            // Once playing, playhead updates are sent on a 250ms timer
            notifyPlayerStateWithCallback(PlaybackState.PLAYING, new Runnable() {
                @Override
                public void run() {
                    startPlayheadTimer();
                }
            });
        }
    };

    private EventProcessor<PauseEvent> pauseEventEventProcessor = new EventProcessor<PauseEvent>() {
        @Override
        public void handle(PauseEvent event, SafeJsonObject payload) {
            // Stops timer-driven PLAYHEAD_UPDATE reports before reporting PAUSED.
            cancelPlayheadTimer();
            notifyPlaybackStateFor(AbstractSessionController.this, PlaybackState.PAUSED);
        }
    };

    private EventProcessor<EndedEvent> endedEventEventProcessor = new EventProcessor<EndedEvent>() {
        @Override
        public void handle(EndedEvent event, SafeJsonObject payload) {
            cancelPlayheadTimer();
            notifyPlaybackStateFor(AbstractSessionController.this, PlaybackState.STOPPED);
        }
    };

    /**
     * Cancelling first keeps at most one timer alive when PLAYING arrives repeatedly. With delay 0
     * and period 250, the first update fires at once, then every 250 ms on the timer's own thread.
     */
    private void startPlayheadTimer() {
        cancelPlayheadTimer();
        playheadTimer = new Timer();
        playheadTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        notifyPlaybackStateFor(
                                AbstractSessionController.this,
                                PlaybackState.PLAYHEAD_UPDATE);
                    }
                },
                0,
                250);
    }

    protected void attachListeners() {

        // Requires session to be set; it is only called from the success callback after the
        // assignment.
        session.setPlayerStateSource(playerStateSource);

        AnalyticListener analyticsListener = new AnalyticListener(uiBridge);
        session.addAnalyticListener(analyticsListener);
    }


    /**
     * Reports a state with no follow-up action; the event processors and the timer task use it.
     */
    static void notifyPlaybackStateFor(AbstractSessionController controller, PlaybackState playback) {
        controller.notifyPlayerStateWithCallback(playback, null);
    }

    /**
     * On success the order is: store the session, register it with the UI bridge, attach session
     * listeners, register player listeners, then call doneCallback, so the caller receives a fully
     * wired controller. The error callback is passed through unchanged.
     */
    protected SessionInitHandler<T> createSessionHandler(final RequestCallback<T> doneCallback,
                                                         RequestCallback<Session.State> errorCallback) {
        return new SessionInitHandler<>(
                new RequestCallback<T>() {
                    @Override
                    public void handleResult(T session) {
                        AbstractSessionController.this.session = session;
                        uiBridge.addSession(AbstractSessionController.this.session);
                        attachListeners();
                        registerPlayerListeners();
                        doneCallback.handleResult(session);
                    }
                },
                errorCallback);
    }

    protected void registerPlayerListeners() {
        // Forward the player's playing, pause and ended events to the Velnodex session
        player.getPlayerEventDispatcher().addEventProcessor(player, PlayerEventTypes.PLAYING, playingEventEventProcessor);
        player.getPlayerEventDispatcher().addEventProcessor(player, PlayerEventTypes.PAUSE, pauseEventEventProcessor);
        player.getPlayerEventDispatcher().addEventProcessor(player, PlayerEventTypes.ENDED, endedEventEventProcessor);
    }

    // Reports the playback state with the current time in milliseconds
    private void notifyPlayerStateWithCallback(final PlaybackState playbackState, final Runnable postExecution) {
        // The time arrives asynchronously in seconds; for example, 12.3456 s becomes 12345.6 ms,
        // and intValue truncates it to 12345.
        player.requestCurrentTime(
                new RequestCallback<Double>() {
                    @Override
                    public void handleResult(Double currentTime) {
                        Double currentTimeMs = (currentTime * 1000);
                        playerStateSource.notify(new PlayerState(
                                playbackState,
                                currentTimeMs.intValue(),
                                false));

                        // The follow-up runs on the main thread only after the state has been
                        // pushed, so for PLAYING the timer starts after that report.
                        if (postExecution != null) {
                            ThreadUtils.postToMainThread(postExecution);
                        }
                    }
                });
    }

    private void notifyPlaybackState(PlaybackState playbackState) {
        notifyPlayerStateWithCallback(playbackState, null);
    }
}
