/*
 * Mirrors one Chromecast receiver's media state into page JavaScript and forwards the page's
 * playback commands to that receiver. Page script calls the @JavascriptInterface methods; each
 * command is handed to ThreadUtils.runOrPostToMainThread and is ignored until the status request
 * started by initialize has answered and set the initialized flag. Updates flow the other way as
 * calls on the chromecastMediaSessionUpwardBridge script object, with JSON passed as quoted
 * strings. onMediaStatusUpdate sends a full status snapshot, notifySourceChange sends source
 * details, and the progress listener sends the current time every 250 ms. onPause and onResume
 * detach and reattach that listener, and unload clears the flag so executeScript sends nothing
 * further.
 */
package com.valsafen.android.internal.cast.chromecast.bridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.ThreadUtils;
import com.valsafen.android.internal.util.gson.GsonManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChromecastMediaSessionBridge {
    @NonNull
    private final RemoteMediaClient remoteMediaClient;
    @NonNull
    private final JavaScriptExecutor javaScript;
    /**
     * A single listener instance, so the same object is passed to both addProgressListener and
     * removeProgressListener.
     */
    @SuppressWarnings({"unchecked", "FieldCanBeLocal"})
    @NonNull
    private final MediaProgressListener progressListener;
    /**
     * Stays null until page script calls setReceiverVersion. When it is positive,
     * notifySourceChange reads source details from the receiver's custom status data instead of
     * the loaded MediaInfo.
     */
    private Integer receiverVersion = null;
    /**
     * Gates both directions: incoming commands are dropped and executeScript sends nothing unless
     * this is true. It is true only between initialize's status reply and unload.
     */
    private boolean initialized = false;
    /**
     * Lets attach and detach be called repeatedly, so the progress listener is registered at most
     * once and removed only while registered.
     */
    private boolean listenersAttached = false;
    /**
     * Set by onPause so that onResume knows to request fresh status, because no progress updates
     * arrived while the listener was detached.
     */
    private boolean isPlayerPaused = false;

    private static final String CHROMECAST_MEDIA_SESSION_UPWARD_BRIDGE = "chromecastMediaSessionUpwardBridge";

    private static final long PROGRESS_INTERVAL = 250; // ms

    /**
     *
     * @param remoteMediaClient the {@link RemoteMediaClient} representing the actual Chromecast
     *                          receiver.
     * @param javaScript the bridge to execute JavaScript.
     */
    public ChromecastMediaSessionBridge(
            @NonNull RemoteMediaClient remoteMediaClient,
            @NonNull JavaScriptExecutor javaScript
    ) {
        ThreadUtils.assertMainThread();
        this.remoteMediaClient = remoteMediaClient;
        this.javaScript = javaScript;
        this.progressListener = new MediaProgressListener();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void initialize() {
        // Requests fresh status from the receiver first, so the snapshot pushed afterwards
        // reflects the receiver rather than cached client state.
        ThreadUtils.runOrPostToMainThread(() -> {
            PendingResult<RemoteMediaClient.MediaChannelResult> statusRequest = remoteMediaClient.requestStatus();
            statusRequest.setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    notifySourceChange();
                    // This must be set before onMediaStatusUpdate runs; otherwise executeScript
                    // would drop its script. notifySourceChange does not depend on it, because it
                    // calls javaScript.execute directly.
                    initialized = true;
                    attachProgressListener();
                    try {
                        onMediaStatusUpdate();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        });
    }

    /**
     * Callback for when the media status was changed.
     */
    public void onMediaStatusUpdate() throws JSONException {
        // Builds one JSON object from the client's current state. Duration, paused and tracks are
        // read from the client itself. Buffers, playback rate and active tracks need a MediaStatus
        // and are left out entirely when it is null.
        ThreadUtils.assertMainThread();
        final JSONObject update = new JSONObject();
        final MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();

        putDuration(update);
        putPaused(update);
        putTracks(update);
        if (mediaStatus != null) {
            // Only put buffers, playback rate and active tracks if we have a valid mediaStatus
            putBuffers(update, mediaStatus);
            putPlaybackRate(update, mediaStatus);
            putActiveTracks(update, mediaStatus);
        }

        // The "ended" key is added only when the receiver is idle because playback finished. Any
        // other idle reason leaves the key absent rather than false.
        if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE &&
                remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
            putField(update, "ended", true);
        }

        // JSONObject.quote turns the serialized JSON into an escaped JavaScript string literal, so
        // page script receives a string it must parse.
        executeScript(CHROMECAST_MEDIA_SESSION_UPWARD_BRIDGE + ".notifyMediaStatusUpdate(" + JSONObject.quote(update.toString()) + ")");
    }

    /**
     * Callback for the pause event.
     */
    public void onPause() {
        // Stops the time updates while the host is paused and records the pause so that onResume
        // can refresh the state.
        ThreadUtils.runOrPostToMainThread(() -> {
            detachProgressListener();
            isPlayerPaused = true;
        });
    }

    /**
     * Callback for the resume event.
     */
    public void onResume() {
        ThreadUtils.runOrPostToMainThread(() -> {
            attachProgressListener();
            // Status may have changed unseen during the pause. So fresh status is requested, and
            // the source and full status are pushed once the reply arrives.
            if (isPlayerPaused) {
                PendingResult<RemoteMediaClient.MediaChannelResult> statusRequest = remoteMediaClient.requestStatus();
                statusRequest.setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                        notifySourceChange();
                        try {
                            onMediaStatusUpdate();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            isPlayerPaused = false;
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void pause() {
        ThreadUtils.runOrPostToMainThread(() -> {
            // Commands that arrive before initialize's reply, or after unload, are dropped without
            // any notification.
            if (initialized) {
                remoteMediaClient.pause();
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void play() {
        ThreadUtils.runOrPostToMainThread(() -> {
            if (initialized) {
                remoteMediaClient.play();
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void seek(final double time) {
        ThreadUtils.runOrPostToMainThread(() -> {
            if (initialized) {
                // Page time is in seconds. For example, 12.3456 s rounds to 12346 ms.
                long millis = Math.round(time * 1000);
                // RESUME_STATE_UNCHANGED keeps the current play or pause state after the seek.
                MediaSeekOptions seekOptions = new MediaSeekOptions.Builder()
                        .setPosition(millis)
                        .setResumeState(MediaSeekOptions.RESUME_STATE_UNCHANGED)
                        .build();
                PendingResult<RemoteMediaClient.MediaChannelResult> pending = remoteMediaClient.seek(seekOptions);
                pending.setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                        // Only the seek result is reported. A failure without a status message
                        // falls back to a fixed text, quoted for JavaScript.
                        if (mediaChannelResult.getStatus().isSuccess()) {
                            executeScript(CHROMECAST_MEDIA_SESSION_UPWARD_BRIDGE + ".notifySeekSuccess()");
                        } else {
                            String message = mediaChannelResult.getStatus().getStatusMessage();
                            message = message == null ? "Error while seeking" : message;
                            executeScript(CHROMECAST_MEDIA_SESSION_UPWARD_BRIDGE + ".notifySeekError(" + JSONObject.quote(message) + ")");
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setActiveTracks(@NonNull String json) {
        // Parses a JSON array string such as "[1,3]" into long[] {1, 3} on the calling thread.
        // Input that does not parse throws JSONException, which is caught, so no tracks are
        // changed and nothing is reported.
        try {
            JSONArray array = new JSONArray(json);
            final long[] tracks = new long[array.length()];
            for (int i = 0; i < array.length(); i++) {
                tracks[i] = array.getLong(i);
            }
            ThreadUtils.runOrPostToMainThread(() -> {
                if (initialized) {
                    remoteMediaClient.setActiveMediaTracks(tracks);
                }
            });
        } catch (JSONException e) {
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setPlaybackRate(final double playbackRate) {
        ThreadUtils.runOrPostToMainThread(() -> {
            if (initialized) {
                // Clamps the rate to the range 0.5 to 2.0. For example, 3.0 becomes 2.0 and 0.25
                // becomes 0.5.
                final double clamped = Math.max(Math.min(playbackRate, 2.0), 0.5);
                remoteMediaClient.setPlaybackRate(clamped);
            }
        });
    }

    public @org.xwalk.core.JavascriptInterface
    @JavascriptInterface
    void setReceiverVersion(int receiverVersion) {
        // Only stores the value; notifySourceChange reads it later to choose where source details
        // come from.
        this.receiverVersion = receiverVersion;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void stop() {
        ThreadUtils.runOrPostToMainThread(() -> {
            if (initialized) {
                remoteMediaClient.stop();
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void unload() {
        // Cleared on the calling thread before the listener removal is posted, so executeScript
        // stops sending at once.
        initialized = false;
        ThreadUtils.runOrPostToMainThread(this::detachProgressListener);
    }

    private void notifyTimeChange() {
        // The approximate position is in milliseconds, so 90500 becomes 90.5. It is concatenated
        // into the script as a JavaScript number literal.
        final double time = remoteMediaClient.getApproximateStreamPosition() / 1000.0;
        executeScript(CHROMECAST_MEDIA_SESSION_UPWARD_BRIDGE + ".notifyTimeChange(" + time + ")");
    }

    private void detachProgressListener() {
        ThreadUtils.assertMainThread();
        if (listenersAttached) {
            remoteMediaClient.removeProgressListener(progressListener);
            listenersAttached = false;
        }
    }

    private void attachProgressListener() {
        ThreadUtils.assertMainThread();
        if (!listenersAttached) {
            // Registers the listener with PROGRESS_INTERVAL, so time updates arrive about four
            // times a second.
            remoteMediaClient.addProgressListener(progressListener, PROGRESS_INTERVAL);
            listenersAttached = true;
        }
    }

    private void notifySourceChange() {
        JSONObject currentSource = null;
        JSONObject sourceDescription = null;

        // With a positive receiver version, both objects come from the receiver's customData keys.
        // Otherwise only a sourceDescription is built, holding "sources" set to the MediaInfo
        // content id, and currentSource stays null.
        if (receiverVersion != null && receiverVersion > 0) {
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            if (mediaStatus != null) {
                final JSONObject customData = mediaStatus.getCustomData();
                if (customData != null) {
                    sourceDescription = customData.optJSONObject("sourceDescription");
                    currentSource = customData.optJSONObject("currentSource");
                }
            }
        } else {
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaInfo != null) {
                try {
                    sourceDescription = new JSONObject();
                    sourceDescription.put("sources", mediaInfo.getContentId());
                } catch (JSONException e) {
                    sourceDescription = null;
                }
            }
        }
        // This call is not gated by initialized. The script checks the upward bridge before
        // calling it. String.valueOf turns a null object into the text "null", so JavaScript
        // always receives two quoted strings.
        javaScript.execute(
                "if (" + CHROMECAST_MEDIA_SESSION_UPWARD_BRIDGE + ") {" +
                        CHROMECAST_MEDIA_SESSION_UPWARD_BRIDGE +
                        ".notifySourceChange(" +
                        JSONObject.quote(String.valueOf(currentSource)) +
                        ", " +
                        JSONObject.quote(String.valueOf(sourceDescription)) +
                        ");}"
        );
    }

    private void putPlaybackRate(@NonNull JSONObject json, @NonNull MediaStatus mediaStatus) {
        // putField logs and skips a NaN or infinite rate instead of failing the whole update.
        putField(json, "playbackRate", mediaStatus.getPlaybackRate());
    }

    private void putTracks(@NonNull JSONObject json) throws JSONException {
        final MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        // Without media info or a track list, the "tracks" key is simply omitted.
        if (mediaInfo == null) {
            return;
        }
        final List<MediaTrack> tracks = mediaInfo.getMediaTracks();
        if (tracks == null) {
            return;
        }
        final JSONArray jsonArray = new JSONArray();
        for (final MediaTrack track : tracks) {
            // Each MediaTrack is serialized through GsonManager and parsed back, so it nests as a
            // JSON object rather than as a string.
            final String serializedTrack = GsonManager.toJson(track);
            jsonArray.put(new JSONObject(serializedTrack));
        }
        putField(json, "tracks", jsonArray);
    }


    private void putActiveTracks(@NonNull JSONObject json, @NonNull MediaStatus mediaStatus) {
        final JSONArray jsonArray = new JSONArray();
        long[] activeIds = mediaStatus.getActiveTrackIds();
        // A null id array omits "activeTracks"; an empty array sends an empty list.
        if (activeIds != null) {
            for (long activeId : activeIds) {
                // Each id is narrowed to int, so an id above Integer.MAX_VALUE would wrap.
                jsonArray.put(Long.valueOf(activeId).intValue());
            }
            putField(json, "activeTracks", jsonArray);
        }
    }

    private void putBuffers(@NonNull JSONObject json, @NonNull MediaStatus mediaStatus) {
        final JSONObject customData = mediaStatus.getCustomData();
        if (customData != null) {
            // Buffers are forwarded only when the receiver's customData holds an object under
            // "buffers".
            final JSONObject buffers = customData.optJSONObject("buffers");
            if (buffers == null) {
                return;
            }
            putField(json, "buffers", buffers);
        }
    }

    private void executeScript(@NonNull String script) {
        if (initialized) {
            javaScript.execute(script);
        }
    }

    private void putField(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            // This is thrown when calling json.put() with a NaN or an Infinity value.
            Log.e("ChromecastMediaSession", "JSONException from JSONObject.put while" +
                    "constructing media status update", e);
        }
    }

    private void putDuration(@NonNull JSONObject json) {
        // Live streams get no "duration" key. Otherwise milliseconds become seconds, so 125000
        // becomes 125.0.
        if (!remoteMediaClient.isLiveStream()) {
            putField(json, "duration", remoteMediaClient.getStreamDuration() / 1000.0);
        }
    }

    private void putPaused(@NonNull JSONObject json) {
        putField(json, "paused", remoteMediaClient.isPaused());
    }

    /**
     * Forwards only the approximate stream position; the progress and duration arguments passed to
     * the callback are not used.
     */
    private class MediaProgressListener implements RemoteMediaClient.ProgressListener {
        @Override
        public void onProgressUpdated(long progressMs, long totalDurationMs) {
            ThreadUtils.assertMainThread();
            notifyTimeChange();
        }
    }
}
