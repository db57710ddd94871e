/*
 * Drives Google IMA dynamic ad insertion for the player. The constructor registers a JavaScript
 * bridge. Each stream request then builds fresh SDK objects: a stream player around the native
 * player, a display container over a layout added beside the web view, and an ads loader whose
 * loaded event supplies the stream manager. SDK ad events and errors go back to the page through
 * the bridge, and OMID friendly obstructions are kept in a list so each new container gets them.
 * reset tears down the per-stream objects, and dispose also drops the long-lived references.
 */
package com.valsafen.android.internal.source.dai;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.FriendlyObstruction;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.valsafen.android.R;
import com.valsafen.android.api.ads.OmidFriendlyObstruction;
import com.valsafen.android.api.ads.dai.GoogleDai;
import com.valsafen.android.api.source.ssai.GoogleDaiConfiguration;
import com.valsafen.android.api.source.ssai.dai.GoogleDaiLiveConfiguration;
import com.valsafen.android.api.source.ssai.dai.GoogleDaiVodConfiguration;
import com.valsafen.android.internal.omid.OmidController;
import com.valsafen.android.internal.omid.OmidListener;
import com.valsafen.android.internal.player.PlayerImpl;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.lifecycle.LifeCycleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoogleDaiManager implements AdsLoader.AdsLoadedListener,
    AdErrorEvent.AdErrorListener,
    AdEvent.AdEventListener,
    DaiVideoStreamPlayer.OnLoadedListener,
    LifeCycleListener,
    OmidListener,
    GoogleDai {

    /**
     * True between AD_BREAK_STARTED and AD_BREAK_ENDED; read when the activity resumes and cleared
     * by reset.
     */
    private boolean wasInAdBreak = false;
    /**
     * The web view whose parent hosts the ad container; the container copies its layout params.
     */
    private View webview;
    private PlayerImpl player;
    private ImaSdkFactory imaSdkFactory;
    private StreamDisplayContainer streamDisplayContainer;
    private DaiVideoStreamPlayer videoStreamPlayer;
    private AdsLoader adsLoader;
    private StreamManager streamManager;
    private OmidController omid;
    /**
     * Obstructions reported by OMID, kept across streams and registered again on each new display
     * container.
     */
    private ArrayList<OmidFriendlyObstruction> friendlyObstructionList;
    private DaiStreamManagerBridge daiStreamManagerBridge;

    public GoogleDaiManager(View webview,
                            PlayerImpl player,
                            JavaScriptExecutor javaScriptExecutor,
                            OmidController omid) {
        this.webview = webview;
        this.player = player;
        this.imaSdkFactory = ImaSdkFactory.getInstance();

        this.omid = omid;
        this.friendlyObstructionList = new ArrayList<>();
        this.omid.addListener(this);

        // The bridge holds a reference back to this manager, and the name daiBridge is how the
        // page reaches it.
        this.daiStreamManagerBridge = new DaiStreamManagerBridge(this, javaScriptExecutor);
        javaScriptExecutor.addJavaScriptInterface(daiStreamManagerBridge, "daiBridge");
    }

    /**
     * Called at the start of each requestStream. The stream player and container come first
     * because the loader is created over the container; the lifecycle listener added last is
     * removed again by reset.
     */
    private void initAds() {
        videoStreamPlayer = createVideoStreamPlayer();
        streamDisplayContainer = ImaSdkFactory.createStreamDisplayContainer(createContainer(), videoStreamPlayer);
        for (OmidFriendlyObstruction friendlyObstruction: friendlyObstructionList) {
            registerFriendlyObstruction(friendlyObstruction);
        }

        adsLoader = createAdsLoader(streamDisplayContainer);
        player.getLifeCycleManager().addListener(this);
    }

    /**
     * Finds the container by its id among the web view's parent's views and removes it with its
     * children; if there is no container, nothing happens.
     */
    private void removeWebViewContainer() {
        ViewGroup parent = (ViewGroup) webview.getParent();
        ViewGroup container = (FrameLayout) parent.findViewById(R.id.theo_dai_container);
        if (container != null) {
            container.removeAllViews();
            parent.removeView(container);
        }
    }

    /**
     * Adds a FrameLayout as a sibling of the web view with the same layout params, so the ad UI is
     * laid out like the web view; the id lets removeWebViewContainer find it later.
     */
    private ViewGroup createContainer() {
        ViewGroup parent = (ViewGroup) webview.getParent();
        FrameLayout container = new FrameLayout(webview.getContext());
        container.setId(R.id.theo_dai_container);
        parent.addView(container, webview.getLayoutParams());
        return container;
    }

    private DaiVideoStreamPlayer createVideoStreamPlayer() {
        DaiVideoStreamPlayer videoStreamPlayer = new DaiVideoStreamPlayer(player);
        videoStreamPlayer.setOnLoadedListener(this);
        return videoStreamPlayer;
    }

    /**
     * Listeners are removed before the reference is dropped so this manager stops receiving loader
     * callbacks.
     */
    private void releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader.removeAdsLoadedListener(this);
            adsLoader.removeAdErrorListener(this);
            adsLoader = null;
        }
    }

    /**
     * Listeners are detached before destroy, and the field is nulled so the time mapping methods
     * fall back to returning their input.
     */
    private void releaseStreamManager() {
        if (streamManager != null) {
            streamManager.removeAdEventListener(this);
            streamManager.removeAdErrorListener(this);
            streamManager.destroy();
            streamManager = null;
        }
    }

    private void releaseVideoStreamPlayer() {
        if (videoStreamPlayer != null) {
            videoStreamPlayer.unload();
            videoStreamPlayer = null;
        }
    }

    /**
     * Each release step checks for null, so reset also runs when no stream was ever requested.
     */
    void reset() {
        releaseAdsLoader();
        releaseStreamManager();
        releaseVideoStreamPlayer();
        removeWebViewContainer();

        if (streamDisplayContainer != null) {
            streamDisplayContainer.unregisterAllFriendlyObstructions();
            streamDisplayContainer = null;
        }

        this.player.getLifeCycleManager().removeListener(this);
        this.wasInAdBreak = false;
    }

    @Override
    public double contentTimeForStreamTime(double streamTime) {
        // Without a stream manager the time passes through unchanged; for example, 42.0 maps to
        // 42.0.
        return streamManager != null ? streamManager.getContentTimeForStreamTime(streamTime) : streamTime;
    }

    /**
     * After reset, the manager unhooks from OMID and forgets obstructions; player and webview are
     * null afterwards, so the instance cannot request another stream.
     */
    void dispose() {
        reset();
        omid.removeListener(this);
        friendlyObstructionList.clear();

        imaSdkFactory = null;
        player = null;
        webview = null;
    }

    @Override
    public void onAdError(AdErrorEvent event) {
        // Only the error message is forwarded to the page.
        daiStreamManagerBridge.sendError(event.getError().getMessage());
    }

    @Override
    public void onAdEvent(AdEvent event) {
        // The event is forwarded before the ad break flag changes, and the bridge drops any type
        // outside its list.
        daiStreamManagerBridge.sendAdEvent(event.getType(), streamManager, event.getAd());
        switch (event.getType()) {
            case AD_BREAK_STARTED:
                wasInAdBreak = true;
                break;
            case AD_BREAK_ENDED:
                wasInAdBreak = false;
                break;
        }
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        // init is called only after both listeners are attached, so events raised during startup
        // reach this manager.
        this.streamManager = event.getStreamManager();
        this.streamManager.addAdEventListener(this);
        this.streamManager.addAdErrorListener(this);
        this.streamManager.init();
    }

    @Override
    public void onFriendlyObstructionAdded(OmidFriendlyObstruction obstruction) {
        // The obstruction is registered at once only while a container exists, but it is stored
        // either way so later containers get it.
        if (streamDisplayContainer != null) {
            registerFriendlyObstruction(obstruction);
        }
        friendlyObstructionList.add(obstruction);
    }

    @Override
    public void onFriendlyObstructionsRemoved() {
        // Clears both the live container's registrations and the stored list, so later containers
        // start with none.
        if (streamDisplayContainer != null) {
            streamDisplayContainer.unregisterAllFriendlyObstructions();
        }
        friendlyObstructionList.clear();
    }

    @Override
    public void onLoaded(String url, List<HashMap<String, String>> subtitles) {
        // Called from the stream player's loadUrl and passed straight to the page.
        daiStreamManagerBridge.sendLoadUrlEvent(url, subtitles);
    }

    @Override
    public void onTPVActivityPause() {
        // We don't do anything
    }

    /**
     * Resumes playback only when the activity comes back during an ad break; otherwise the player
     * is left as it was.
     */
    @Override
    public void onTPVActivityResume() {
        if (wasInAdBreak) {
            player.play();
        }
    }

    @Override
    public double streamTimeForContentTime(double contentTime) {
        return streamManager != null ? streamManager.getStreamTimeForContentTime(contentTime) : contentTime;
    }

    private void registerFriendlyObstruction(OmidFriendlyObstruction friendlyObstruction) {
        // Converts the OMID obstruction to an SDK one, mapping its purpose through OmidController;
        // streamDisplayContainer must be non-null here.
        FriendlyObstruction obstruction = imaSdkFactory.createFriendlyObstruction(
                friendlyObstruction.getView(),
                OmidController.transformObstructionPurpose(friendlyObstruction.getPurpose()),
                friendlyObstruction.getReasonString());
        streamDisplayContainer.registerFriendlyObstruction(obstruction);
    }

    private AdsLoader createAdsLoader(StreamDisplayContainer container) {
        // Default SDK settings are used, and the loader is bound to the web view's context and the
        // given container.
        ImaSdkSettings imaSettings = imaSdkFactory.createImaSdkSettings();
        AdsLoader loader = this.imaSdkFactory.createAdsLoader(webview.getContext(), imaSettings, container);
        loader.addAdsLoadedListener(this);
        loader.addAdErrorListener(this);
        return loader;
    }

    void requestStream(GoogleDaiConfiguration daiConfiguration) {
        // Fresh SDK objects are built on every request, before the configuration type is checked.
        initAds();

        StreamRequest req;
        // VOD requests use the content source id, video id and API key, and live requests use the
        // asset key and API key; any other configuration type gets an error event and no request.
        if (daiConfiguration instanceof GoogleDaiVodConfiguration) {
            GoogleDaiVodConfiguration conf = (GoogleDaiVodConfiguration) daiConfiguration;
            req = this.imaSdkFactory.createVodStreamRequest(conf.getContentSourceID(), conf.getVideoID(), conf.getApiKey());
        } else if (daiConfiguration instanceof GoogleDaiLiveConfiguration) {
            GoogleDaiLiveConfiguration conf = (GoogleDaiLiveConfiguration) daiConfiguration;
            req = this.imaSdkFactory.createLiveStreamRequest(conf.getAssetKey(), conf.getApiKey());
        } else {
            daiStreamManagerBridge.sendError("GoogleDaiConfiguration is not valid");
            return;
        }

        req.setAuthToken(daiConfiguration.getAuthToken());
        req.setStreamActivityMonitorId(daiConfiguration.getStreamActivityMonitorID());
        req.setAdTagParameters(daiConfiguration.getAdTagParameters());
        // Format names match case-insensitively, so "hls" and "HLS" both select HLS; any other
        // value leaves the format as the request was created.
        if (StreamRequest.StreamFormat.HLS.name().equalsIgnoreCase(daiConfiguration.getFormat())) {
            req.setFormat(StreamRequest.StreamFormat.HLS);
        } else if (StreamRequest.StreamFormat.DASH.name().equalsIgnoreCase(daiConfiguration.getFormat())) {
            req.setFormat(StreamRequest.StreamFormat.DASH);
        }
        adsLoader.requestStream(req);
    }

    /**
     * Maps the content time to stream time, finds the cue point before it, and returns that cue
     * point's start only if it has not been played; otherwise it returns null. For example,
     * content time 100 mapping to stream time 130 with an unplayed cue point starting at 60 gives
     * 60.0.
     */
    Double getSnapbackSeekTime(double currentContentTime) {
        Double seekTo = null;
        if (streamManager != null) {
            CuePoint previous = streamManager.getPreviousCuePointForStreamTime(streamManager.getStreamTimeForContentTime(currentContentTime));
            if (previous != null && !previous.isPlayed()) {
                seekTo = previous.getStartTime();
            }
        }
        return seekTo;
    }

    /**
     * The text is dropped when no stream player exists, as before the first request or after
     * reset.
     */
    void forwardUserText(String userText) {
        if (videoStreamPlayer != null) {
            videoStreamPlayer.notifyUserTextReceived(userText);
        }
    }
}
