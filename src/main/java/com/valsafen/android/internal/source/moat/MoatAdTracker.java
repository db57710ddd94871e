/*
 * Feeds ad playback events to a Moat tracker reached through MoatInterface. For each new source,
 * handleNewSource picks the global MoatOptions from the constructor, or else the first MOAT entry
 * in the source's analytics. It restarts the helper through stop and start, then passes the
 * description on unchanged. A started tracker listens for ad break begin and end. Each break begin
 * registers the AD_BEGIN handler, which, for a qualifying linear ad, starts per-ad tracking and
 * registers the quartile, playback, volume, end and error listeners. Every registration goes
 * through addTrackedEventProcessor so that stop can remove all of them, and isTracking gates every
 * dispatched event.
 */
package com.valsafen.android.internal.source.moat;

import android.util.Pair;
import android.view.View;

import com.valsafen.android.api.ads.GoogleImaAd;
import com.valsafen.android.api.ads.LinearAd;
import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.ads.AdBeginEvent;
import com.valsafen.android.api.event.ads.AdBreakBeginEvent;
import com.valsafen.android.api.event.ads.AdBreakEndEvent;
import com.valsafen.android.api.event.ads.AdEndEvent;
import com.valsafen.android.api.event.ads.AdsEventTypes;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.VolumeChangeEvent;
import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.analytics.AnalyticsDescription;
import com.valsafen.android.api.source.analytics.AnalyticsIntegration;
import com.valsafen.android.api.source.analytics.MoatOptions;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.global.GlobalInstanceProvider;
import com.valsafen.android.internal.player.AsyncSourceChangePreProcessor;
import com.valsafen.android.internal.player.PlayerImpl;
import com.valsafen.android.internal.source.moat.reflection.AdEventKind;
import com.valsafen.android.internal.util.ThreadUtils;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoatAdTracker implements AsyncSourceChangePreProcessor {

    /**
     * Compared with the first wrapper ad system of a beginning ad; only an ad whose first entry
     * equals this value can be tracked.
     */
    private static final String GDFP_STRING = "GDFP";

    /**
     * Fallback ad length in seconds, used when a linear ad reports a duration of zero or less; 20
     * becomes 20000 ms in the call to trackVideoAd.
     */
    private static final int MAX_AD_DURATION = 20;

    /**
     * Sent in place of the playhead time for every event of an ad whose duration was replaced by
     * MAX_AD_DURATION.
     */
    private static final Integer TIME_UNAVAILABLE = Integer.MIN_VALUE;

    /**
     * True between a successful trackVideoAd and stopTrackingIfActive; sendEventWithCallback drops
     * every event while it is false.
     */
    private boolean isTracking;

    /**
     * True once the helper's start has succeeded; start and stop return early based on it, so
     * calling either one twice in a row does nothing the second time.
     */
    private boolean isRunning;

    /**
     * Set when the current ad's duration fell back to MAX_AD_DURATION, and cleared in the callback
     * that runs after AD_EVT_COMPLETE has been dispatched.
     */
    private boolean isTimeAndDurationWorkaroundApplied;

    /**
     * Records every processor registered through addTrackedEventProcessor, keyed by the dispatcher
     * it was added to (the ads object or the player), so that stop can unregister all of them.
     */
    private HashMap<InternalEventDispatcher, List<Pair<EventType, EventProcessor>>>
        eventProcessors = new HashMap<>();

    /**
     * Shared by the three quartile events and the player's pause, playing, ended and error events.
     * It maps the event type name to an AdEventKind, with both error and ended becoming
     * AD_EVT_STOPPED; any other name is ignored.
     */
    private EventProcessor commonEventProcessor = new EventProcessor() {
        @Override
        public void handle(Event e, SafeJsonObject obj) {
            String etype = e.getType().getName();
            switch (etype) {
                case "adfirstquartile": // AD_EVT_FIRST_QUARTILE:
                    sendEvent(AdEventKind.AD_EVT_FIRST_QUARTILE);
                    break;
                case "admidpoint": // AD_EVT_MID_POINT:
                    sendEvent(AdEventKind.AD_EVT_MID_POINT);
                    break;
                case "adthirdquartile": // AD_EVT_THIRD_QUARTILE:
                    sendEvent(AdEventKind.AD_EVT_THIRD_QUARTILE);
                    break;
                case "pause": // AD_EVT_PAUSED:
                    sendEvent(AdEventKind.AD_EVT_PAUSED);
                    break;
                case "playing": // AD_EVT_PLAYING:
                    sendEvent(AdEventKind.AD_EVT_PLAYING);
                    break;
                case "error": // AD_EVT_STOPPED:
                case "ended": // AD_EVT_STOPPED:
                    sendEvent(AdEventKind.AD_EVT_STOPPED);
                    break;
            }
        }
    };

    /**
     * Runs on each AD_BEGIN inside a break. The work happens in the callback of a current-time
     * request, so tracking starts asynchronously after the event.
     */
    private EventProcessor<AdBeginEvent> eventProcessorAdBegin = new EventProcessor<AdBeginEvent>() {
        @Override
        public void handle(AdBeginEvent e, SafeJsonObject obj) {
            MoatAdTracker.this.player.requestCurrentTime(
                new RequestCallback<Double>() {
                    @Override
                    public void handleResult(Double d) {
                        // Tracking needs a started helper and a linear ad whose first wrapper ad
                        // system equals GDFP_STRING; any other ad leaves isTracking as it was.
                        GoogleImaAd ad = (GoogleImaAd) e.getAd();

                        // send only Google ads
                        if (moatHelper != null && ad.getWrapperAdSystems().size() > 0 &&
                            ad.getWrapperAdSystems().get(0).equals(GDFP_STRING) &&
                            ad.getType().equals("linear")) {
                            int duration = ((LinearAd) ad).getDuration();

                            // A reported duration of 0 or less, for example -1, becomes 20 s and
                            // sets the workaround flag, so every later event of this ad carries
                            // TIME_UNAVAILABLE.
                            if (duration <= 0) {
                                duration = MAX_AD_DURATION;
                                isTimeAndDurationWorkaroundApplied = true;
                            }

                            // The helper takes milliseconds: a 15 s ad becomes 15000.
                            int durationInMillis = duration * 1000;

                            // The two tags are taken from the first wrapper ad id and the first
                            // wrapper creative id.
                            Map<String, String> tags = new HashMap<>();
                            tags.put("level3", ad.getWrapperAdIds().get(0));
                            tags.put("level4", ad.getWrapperCreativeIds().get(0));

                            // Listeners and the start event follow only if the helper reports the
                            // ad as tracked; on a failed track, isTracking stays false and later
                            // events are dropped.
                            isTracking = moatHelper.trackVideoAd(tags, durationInMillis, adHolderView);

                            if (isTracking) {
                                addEventListeners();

                                // Sent after isTracking has been set, because sendEvent drops
                                // events while it is false.
                                sendEvent(AdEventKind.AD_EVT_START);
                            }
                        }
                    }
                }
            );
        }
    };

    /**
     * Dispatches AD_EVT_COMPLETE first and stops tracking only in its main-thread callback, so the
     * complete event reaches the helper before stopTracking. When not tracking,
     * sendEventWithCallback returns at once and this callback does not run.
     */
    private EventProcessor<AdEndEvent> eventProcessorAdEnd = new EventProcessor<AdEndEvent>() {
        @Override
        public void handle(AdEndEvent e, SafeJsonObject obj) {
            sendEventWithCallback(AdEventKind.AD_EVT_COMPLETE, new Runnable() {
                @Override
                public void run() {
                    stopTrackingIfActive();
                    isTimeAndDurationWorkaroundApplied = false;
                }
            });
        }
    };

    /**
     * Forwards the player's volume to the helper; it is registered together with the other per-ad
     * listeners.
     */
    private EventProcessor<VolumeChangeEvent> volumeChangeEventProcessor = new EventProcessor<VolumeChangeEvent>() {
        @Override
        public void handle(VolumeChangeEvent e, SafeJsonObject obj) {
            moatHelper.setPlayerVolume(e.getVolume());
        }
    };

    private final MoatOptions globalMoatOptions;

    private MoatInterface moatHelper;

    private final PlayerImpl player;

    private View adHolderView;

    private final GlobalInstanceProvider valsaFenGlobal;

    /**
     * The shared global instance is looked up from the container view's context, so adContainer
     * must be non-null.
     */
    public MoatAdTracker(View adContainer, PlayerImpl player, MoatOptions globalOptions) {
        this.player = player;
        adHolderView = adContainer;
        globalMoatOptions = globalOptions;
        valsaFenGlobal = GlobalInstanceProvider.getSharedInstance(adHolderView.getContext());
    }

    /**
     * A null source only stops tracking. Global options take precedence over options in the
     * source. In either case a running tracker is stopped before start, so each source gets a new
     * helper. The callback always receives the description it was given.
     */
    @Override
    public void handleNewSource(SourceDescription sourceDescription,
                                RequestCallback<SourceDescription> requestCallback) {
        if (sourceDescription == null) {
            stop();
        } else {
            if (globalMoatOptions == null) {
                // globals not set, check for local
                MoatOptions localMoatOptions = findMoatOptions(sourceDescription);
                if (localMoatOptions != null) {
                    if (isRunning()) {
                        stop();
                    }
                    start(localMoatOptions);
                } else {
                    // neither global nor local
                    stop();
                }
            } else {
                if (isRunning()) {
                    stop();
                }
                start(globalMoatOptions);
            }
        }
        
        requestCallback.handleResult(sourceDescription);
    }

    /**
     * Returns the first analytics entry whose integration is MOAT, cast to MoatOptions, or null
     * when no entry matches.
     */
    private MoatOptions findMoatOptions(SourceDescription description) {
        MoatOptions moatOptions = null;
        List<AnalyticsDescription> analyticsList = description.getAnalytics();
        for (AnalyticsDescription analytics : analyticsList) {
            if (analytics.getIntegration() == AnalyticsIntegration.MOAT) {
                moatOptions = (MoatOptions) analytics;
                break;
            }
        }
        return moatOptions;
    }

    private boolean isRunning() {
        return isRunning;
    }

    /**
     * Registers the per-ad listeners on the ads dispatcher and on the player; it is called for
     * each ad that the helper accepted for tracking.
     */
    private void addEventListeners() {
        InternalEventDispatcher adsImpl = (InternalEventDispatcher)player.getAds();

        // The per-ad listeners may already be registered by an earlier ad of this break.
        List<Pair<EventType, EventProcessor>> registered = eventProcessors.get(adsImpl);
        // Pair equality compares both members with equals, so finding the AD_END pair stands for
        // the whole set registered below.
        if (registered != null && registered.contains(
                new Pair<EventType, EventProcessor>(AdsEventTypes.AD_END, eventProcessorAdEnd))) {
            return;
        }

        addTrackedEventProcessor(adsImpl, AdsEventTypes.AD_END, eventProcessorAdEnd);
        addTrackedEventProcessor(adsImpl, AdsEventTypes.AD_FIRST_QUARTILE, commonEventProcessor);
        addTrackedEventProcessor(adsImpl, AdsEventTypes.AD_MIDPOINT, commonEventProcessor);
        addTrackedEventProcessor(adsImpl, AdsEventTypes.AD_THIRD_QUARTILE, commonEventProcessor);

        addTrackedEventProcessor(player, PlayerEventTypes.PAUSE, commonEventProcessor);
        addTrackedEventProcessor(player, PlayerEventTypes.PLAYING, commonEventProcessor);
        addTrackedEventProcessor(player, PlayerEventTypes.VOLUMECHANGE, volumeChangeEventProcessor);
        addTrackedEventProcessor(player, PlayerEventTypes.ENDED, commonEventProcessor);
        addTrackedEventProcessor(player, PlayerEventTypes.ERROR, commonEventProcessor);
    }

    private boolean isTracking() {
        return isTracking;
    }

    /**
     * Undoes addEventListeners and also removes the AD_BEGIN handler, so the next AD_BREAK_BEGIN
     * has to register it again. The break listeners stay until stop.
     */
    private void removeEventListeners() {
        InternalEventDispatcher adsInternalPlayer = (InternalEventDispatcher)player.getAds();

        removeTrackedEventProcessor(adsInternalPlayer, AdsEventTypes.AD_BEGIN, eventProcessorAdBegin);
        removeTrackedEventProcessor(adsInternalPlayer, AdsEventTypes.AD_END, eventProcessorAdEnd);
        removeTrackedEventProcessor(adsInternalPlayer, AdsEventTypes.AD_FIRST_QUARTILE, commonEventProcessor);
        removeTrackedEventProcessor(adsInternalPlayer, AdsEventTypes.AD_MIDPOINT, commonEventProcessor);
        removeTrackedEventProcessor(adsInternalPlayer, AdsEventTypes.AD_THIRD_QUARTILE, commonEventProcessor);

        removeTrackedEventProcessor(player, PlayerEventTypes.PAUSE, commonEventProcessor);
        removeTrackedEventProcessor(player, PlayerEventTypes.PLAYING, commonEventProcessor);
        removeTrackedEventProcessor(player, PlayerEventTypes.VOLUMECHANGE, volumeChangeEventProcessor);
        removeTrackedEventProcessor(player, PlayerEventTypes.ENDED, commonEventProcessor);
        removeTrackedEventProcessor(player, PlayerEventTypes.ERROR, commonEventProcessor);
    }

    /**
     * Calls the helper only while tracking, but clears the flag in every case.
     */
    private void stopTrackingIfActive() {
        if (moatHelper != null && isTracking) {
            moatHelper.stopTracking();
        }

        isTracking = false;
    }

    /**
     * Unregisters every recorded processor through the player's event dispatcher and empties the
     * map, including the break listeners, which only start adds again.
     */
    private void removeAllEventProcessors() {

        for (Map.Entry<InternalEventDispatcher, List<Pair<EventType, EventProcessor>>> entry : eventProcessors
            .entrySet()) {
            for (Pair<EventType, EventProcessor> pair : entry.getValue()) {
                player.getPlayerEventDispatcher().removeEventProcessor(entry.getKey(), pair.first, pair.second);
            }
            entry.getValue().clear();
        }
        eventProcessors.clear();

    }

    /**
     * Clears the listeners before dropping the helper; time callbacks still pending afterwards see
     * a null moatHelper and skip the dispatch.
     */
    protected synchronized void stop() {
        if (!isRunning) {
            return;
        }

        removeAllEventProcessors();

        stopTrackingIfActive();

        moatHelper = null;

        isRunning = false;
    }

    /**
     * The AD_BEGIN handler is added only when a break begins and is removed together with the
     * per-ad listeners when it ends.
     */
    private void addAdBreakListeners() {
        final InternalEventDispatcher adsImpl = (InternalEventDispatcher)player.getAds();

        addTrackedEventProcessor(adsImpl, AdsEventTypes.AD_BREAK_BEGIN, new EventProcessor<AdBreakBeginEvent>() {
            @Override
            public void handle(AdBreakBeginEvent event, SafeJsonObject o) {
                addTrackedEventProcessor(adsImpl, AdsEventTypes.AD_BEGIN, eventProcessorAdBegin);
            }
        });

        addTrackedEventProcessor(adsImpl, AdsEventTypes.AD_BREAK_END, new EventProcessor<AdBreakEndEvent>() {
            @Override
            public void handle(AdBreakEndEvent event, SafeJsonObject o) {
                MoatAdTracker.this.removeEventListeners();
            }
        });
    }

    /**
     * The parameter named player is the dispatcher to register on and hides the field, which is
     * why the field is reached as MoatAdTracker.this.player. Each call appends a pair, so adding
     * the same pair twice records it twice.
     */
    private void addTrackedEventProcessor(InternalEventDispatcher player,
            EventType type, EventProcessor processor) {
        MoatAdTracker.this.player.getPlayerEventDispatcher().addEventProcessor(player, type, processor);
        if (!eventProcessors.containsKey(player)) {
            eventProcessors.put(player, new ArrayList<Pair<EventType, EventProcessor>>());
        }
        eventProcessors.get(player).add(new Pair(type, processor));
    }

    /**
     * Does nothing when the dispatcher has no entry. Otherwise it unregisters the processor and
     * rebuilds the recorded list without it, matching type and processor by reference, so every
     * recorded copy of that pair is dropped.
     */
    private void removeTrackedEventProcessor(InternalEventDispatcher player,
            EventType type, EventProcessor processor) {
        if (eventProcessors.containsKey(player)) {

            ArrayList<Pair<EventType, EventProcessor>> tmpPairs = new ArrayList<Pair<EventType, EventProcessor>>();
            MoatAdTracker.this.player.getPlayerEventDispatcher().removeEventProcessor(player, type, processor);
            // keep every pair except the one being removed
            for (Pair<EventType, EventProcessor> pair : eventProcessors.get(player)) {
                if (pair.first != type || pair.second != processor) {
                    tmpPairs.add(pair);
                }
            }
            eventProcessors.put(player, tmpPairs);
        }
    }

    private void sendEvent(AdEventKind eventType) {
        sendEventWithCallback(eventType, null);
    }

    /**
     * While tracking, it reads the current time asynchronously and sends it truncated to an int,
     * so 12.8 becomes 12. postExecution is posted to the main thread after the dispatch attempt,
     * even if the helper was cleared in the meantime.
     */
    private void sendEventWithCallback(final AdEventKind eventType, final Runnable postExecution) {
        if (!isTracking()) {
            return;
        }
        player.requestCurrentTime(new RequestCallback<Double>() {
            @Override
            public void handleResult(Double currentTime) {
                if (moatHelper != null) {
                    moatHelper.dispatchEvent(
                        eventType,
                        isTimeAndDurationWorkaroundApplied ? TIME_UNAVAILABLE : currentTime.intValue()
                    );
                }

                if (null != postExecution) {
                    ThreadUtils.postToMainThread(postExecution);
                }
            }
        });
    }

    /**
     * isRunning takes the helper's start result. The ad break listeners are added only if starting
     * succeeds.
     */
    protected synchronized void start(MoatOptions moatOptions) {
        if (isRunning) {
            return;
        }

        // Each start builds a new reflective helper for the namespace of the options.
        moatHelper = new ReflectiveMoatTracker(moatOptions.getNamespace());
        isRunning = moatHelper.start(moatOptions, valsaFenGlobal.getApplication());

        if (isRunning) {
            addAdBreakListeners();
        }
    }
}
