/*
 * Links the IMA ad manager to page JavaScript in both directions. The native side passes IMA
 * events and errors in through onAdEvent and onAdErrorEvent. These are turned into calls on the
 * imaAndroidEventHandler object, with the ad serialized by GsonManager. JavaScript calls the
 * annotated methods, and most of them post ImaController work to the main thread. The fields
 * currentAd, noStartedEventAfterLoad and currentRemainingTime are shared by both paths. If
 * playback ends after LOADED with no STARTED in between, onEnded makes up the completion events
 * itself.
 */
package com.valsafen.android.internal.module.google_ima.bridges;

import android.webkit.JavascriptInterface;

import ads.AdErrorInfo;
import ads.ImaAdInfo;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.valsafen.android.internal.module.google_ima.ImaController;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.ThreadUtils;
import com.valsafen.android.internal.util.gson.GsonManager;

/*
  Handler for communication with js
 */
public class AdManagerBridge implements VideoAdPlayer.VideoAdPlayerCallback {
    public static final String IMA_EVENT_HANDLER_BRIDGE = "imaAndroidEventHandler";
    public static final String IMA_AD_MANAGER_BRIDGE = "imaAdManagerBridge";

    /**
     * True between a LOADED event and the next STARTED, COMPLETED or error; onEnded uses it to
     * tell that IMA never reported the ad as started.
     */
    private boolean noStartedEventAfterLoad;
    private final ImaController imaController;
    private JavaScriptExecutor javaScript;
    /**
     * Cached result of getRemainingTime; -1 means no value has been fetched since the last start.
     */
    private double currentRemainingTime = -1;

    /**
     * Ad from the latest LOADED event, sent with every forwarded event and cleared on COMPLETED or
     * start.
     */
    private Ad currentAd = null;

    public AdManagerBridge(ImaController controller, JavaScriptExecutor javaScriptExecutor) {
        this.imaController = controller;
        this.javaScript = javaScriptExecutor;
    }

    public void onAdErrorEvent(AdError adError) {

        // An error cancels any pending synthetic completion, so a later onEnded sends nothing.
        noStartedEventAfterLoad = false;

        AdErrorInfo adErrorInfo = new AdErrorInfo(adError);
        javaScript.execute(IMA_EVENT_HANDLER_BRIDGE + ".onAdErrorEvent("
                + GsonManager.toJson(adErrorInfo)
                + ");");
    }

    /**
     * A wrapper around those events which are handled generically.
     */
    public void onAdEvent(String eventType, Ad ad) {
        // Null for any event type the mapper does not know; such events can still change state
        // below but send no generic event.
        String jsEventType = EventNameMapper.toJsEventName(eventType);
        // equalsIgnoreCase is used here, while the mapper matches exact upper-case names only.
        if (eventType.equalsIgnoreCase(AdEvent.AdEventType.LOADED.name())) {
            noStartedEventAfterLoad = true;

            currentAd = ad;
        }
        // STARTED sends two events in order, adCanPlay first and then start from the generic
        // branch below.
        if (eventType.equalsIgnoreCase(AdEvent.AdEventType.STARTED.name())) {
            noStartedEventAfterLoad = false;
            String jsEventName = EventNameMapper.toJsEventName("AD_CAN_PLAY");
            // When no ad is held, the string "null" is serialized in place of an ImaAdInfo.
            javaScript.execute(IMA_EVENT_HANDLER_BRIDGE + ".onAdEvent('" + jsEventName + "',"
                    + GsonManager.toJson((currentAd != null) ? new ImaAdInfo(currentAd) : "null")
                    + ", null);");
        }
        if (jsEventType != null) {
            javaScript.execute(IMA_EVENT_HANDLER_BRIDGE + ".onAdEvent('" + jsEventType + "',"
                    + GsonManager.toJson((currentAd != null) ? new ImaAdInfo(currentAd) : "null")
                    + ", null);");
        }
        // reset state once the ad has completed
        if (eventType.equalsIgnoreCase(AdEvent.AdEventType.COMPLETED.name())) {
            // Reset comes after sending, so the complete event still carries the ad, but events
            // after it carry no ad.
            noStartedEventAfterLoad = false;
            currentAd = null;
        }
    }

    @Override
    public void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate videoProgressUpdate) {
    }

    @Override
    public void onBuffering(AdMediaInfo adMediaInfo) { }

    @Override
    public void onContentComplete() { }

    /**
     * Fires only if no STARTED followed LOADED. In that case the loaded, complete, content-resume
     * and all-done sequence is sent in place of IMA.
     */
    @Override
    public void onEnded(AdMediaInfo adMediaInfo) {
        if (noStartedEventAfterLoad) {
            sendAdCompletionEvents();
        }
    }

    @Override
    public void onError(AdMediaInfo adMediaInfo) { }

    @Override
    public void onLoaded(AdMediaInfo adMediaInfo) { }

    @Override
    public void onPause(AdMediaInfo adMediaInfo) { }

    @Override
    public void onPlay(AdMediaInfo adMediaInfo) { }

    @Override
    public void onResume(AdMediaInfo adMediaInfo) { }

    @Override
    public void onVolumeChanged(AdMediaInfo adMediaInfo, int i) { }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void destroy() {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                imaController.destroyAdManager();
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String getCurrentAd() {
        // Copied to a local so that a reset to null between the check and the use cannot cause a
        // NullPointerException.
        Ad currentAd = this.currentAd;
        return currentAd!=null?GsonManager.toJson(new ImaAdInfo(currentAd)):null;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String getCuePoints() {
        return GsonManager.toJson(imaController.getCuePoints());
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public double getRemainingTime() {
        // returns the last known value; the fresh one is fetched on the main thread
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // The new value shows up only on the next call. For example, the first call after
                // start returns -1, and the second returns whatever the first call's runnable
                // stored.
                currentRemainingTime = imaController.getRemainingTime();
            }
        });
        return currentRemainingTime;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public double getVolume() {
        return imaController.getVolume();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void pause() {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                imaController.pauseAdManager();
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void resume() {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                imaController.resumeAdManager();
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setVolume(double volume) {
        // Unlike the other setters, this runs on the JavaScript bridge thread and narrows the
        // double to a float.
        imaController.setVolume((float) volume);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void skip() {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                imaController.skip();
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void start() {

        // reset internal state for start of new ad
        currentRemainingTime = -1;
        // Reset here on the bridge thread, before the controller starts, so events that come
        // before the next LOADED carry no ad.
        currentAd = null;

        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                imaController.startAdManager();
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void stop() {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                imaController.stopAdManager();
            }
        });
    }

    /**
     * Replays the usual end-of-ad events for an ad that played without a STARTED event.
     */
    private void sendAdCompletionEvents() {
        // Cleared at once, so a second onEnded before the posts run cannot queue the sequence
        // twice.
        noStartedEventAfterLoad = false;

        // One helper posts all three events, and the delays of 0, 50 and 100 ms keep them in this
        // order.
        final ThreadUtils mainThreadUtil = ThreadUtils.createMainThreadUtil();
        mainThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                // COMPLETED clears currentAd inside onAdEvent, so the two later events read null
                // and send the "null" placeholder.
                AdManagerBridge.this.onAdEvent(AdEvent.AdEventType.COMPLETED.name(), AdManagerBridge.this.currentAd);
            }
        });
        // wait 50ms, then request content to resume
        mainThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManagerBridge.this.onAdEvent(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED.name(), AdManagerBridge.this.currentAd);
            }
        }, 50);
        // wait another 50ms, then signal completion
        mainThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManagerBridge.this.onAdEvent(AdEvent.AdEventType.ALL_ADS_COMPLETED.name(), AdManagerBridge.this.currentAd);
            }
        }, 100);
    }
}
