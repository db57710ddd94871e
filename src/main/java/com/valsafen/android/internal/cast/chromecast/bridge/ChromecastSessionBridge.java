/*
 * Connects one Chromecast CastSession to page JavaScript. Page script calls the
 * @JavascriptInterface methods to load media, send or forward namespace messages and set volume or
 * mute, and results return as calls on the chromecastSessionUpwardBridge script object. The
 * constructor registers a Cast listener for volume changes and a RemoteMediaClient callback. That
 * callback forwards each status update to the ChromecastMediaSessionBridge, creates or drops that
 * bridge as the receiver's media session appears or disappears, and signals each change to page
 * script. initialize enables outgoing scripts and, depending on the CastStrategy, joins or stops
 * an existing media session; unload disables scripts and detaches the listeners.
 */
package com.valsafen.android.internal.cast.chromecast.bridge;

import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.valsafen.android.api.cast.CastStrategy;
import com.valsafen.android.api.source.metadata.ChromecastMetadataType;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.ThreadUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChromecastSessionBridge {
    private static final String SESSION_BRIDGE = "chromecastSessionUpwardBridge";

    @NonNull
    private final CastSession session;
    @NonNull
    private final CastSessionListener castListener;
    @NonNull
    private final MediaClientCallback callback;
    @NonNull
    private final RemoteMediaClient remoteMediaClient;
    @NonNull
    private final JavaScriptExecutor javaScript;
    @NonNull
    private final CastStrategy castStrategy;

    /**
     * Null while the receiver has no media session. It is created by initialize or by the status
     * callback, and handed to page script by getMediaSession.
     */
    private ChromecastMediaSessionBridge mediaSessionBridge = null;
    @NonNull
    private String receiverName;
    /**
     * Gates executeScript; it is true only between initialize and unload.
     */
    private boolean initialized = false;
    /**
     * Lets attachListeners and detachListeners be called repeatedly, so each listener is
     * registered at most once.
     */
    private boolean listenersAttached = false;

    ChromecastSessionBridge(
            @NonNull CastSession session,
            @NonNull JavaScriptExecutor javaScript,
            @NonNull CastStrategy castStrategy
    ) {
        // Listeners are attached immediately, but no script reaches the page until page script
        // calls initialize.
        ThreadUtils.assertMainThread();
        this.session = session;
        this.javaScript = javaScript;
        this.castStrategy = castStrategy;
        // The friendly name is read once here and never refreshed.
        this.receiverName = session.getCastDevice().getFriendlyName();
        this.remoteMediaClient = session.getRemoteMediaClient();
        this.callback = new MediaClientCallback();
        this.castListener = new CastSessionListener();

        this.attachListeners();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public ChromecastMediaSessionBridge getMediaSession() {
        // Returns null when there is no media session, so page script must check for it.
        return this.mediaSessionBridge;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String getReceiverName() {
        return this.receiverName;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void initialize() {
        // Set on the calling thread before the posted work runs, so the join scripts below pass
        // the executeScript gate.
        initialized = true;
        ThreadUtils.runOrPostToMainThread(() -> {
            // With AUTO, a media session already running on the receiver is joined, reusing the
            // bridge if the status callback created one. Any other strategy stops such a session
            // instead of joining it.
            if (castStrategy == CastStrategy.AUTO) {
                if (remoteMediaClient.hasMediaSession()) {
                    if (mediaSessionBridge == null) {
                        mediaSessionBridge = new ChromecastMediaSessionBridge(remoteMediaClient, javaScript);
                    }
                    executeScript("player.cast.chromecast.join()");
                    executeScript(SESSION_BRIDGE + ".notifyMediaSessionStateChange()");
                }
            } else {
                if (remoteMediaClient.hasMediaSession()) {
                    remoteMediaClient.stop();
                }
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void loadMedia(final String url, final String mimeType, final double start,
                          final String serializedCustomData, final String serializedSourceDescription) {
        ThreadUtils.runOrPostToMainThread(() -> {
            try {
                // Start time in seconds becomes milliseconds; for example, 30.25 becomes 30250.
                long millis = Math.round(start * 1000);
                // A source description that does not parse throws here, and the whole load is
                // skipped with only a debug log. A null custom data string becomes an empty
                // object.
                MediaMetadata metadata = buildMetadata(new JSONObject(serializedSourceDescription));
                JSONObject customData = serializedCustomData != null ? new JSONObject(serializedCustomData) : new JSONObject();
                // Media is always loaded as a buffered stream with autoplay on, starting at the
                // requested position.
                MediaInfo mediaInfo = new MediaInfo.Builder(url)
                        .setContentType(mimeType)
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setMetadata(metadata)
                        .build();
                MediaLoadOptions mediaLoadOptions = new MediaLoadOptions.Builder()
                        .setAutoplay(true)
                        .setCustomData(customData)
                        .setPlayPosition(millis)
                        .build();
                PendingResult<RemoteMediaClient.MediaChannelResult> pending = remoteMediaClient.load(mediaInfo, mediaLoadOptions);
                pending.setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                        // Reports load success, or failure with the receiver's status message or a
                        // fixed fallback text.
                        if (mediaChannelResult.getStatus().isSuccess()) {
                            executeScript(SESSION_BRIDGE + ".notifyLoadSuccess()");
                        } else {
                            String message = mediaChannelResult.getStatus().getStatusMessage();
                            message = message == null ? "Error while loading" : message;
                            executeScript(SESSION_BRIDGE + ".notifyLoadFailed(" + JSONObject.quote(message) + ")");
                        }
                    }
                });
            } catch (Exception e) {
                Log.d("Chromecast", "Load was called with a parameter that is not valid JSON: " + e.getMessage());
            }
        });

    }

    public void onPause() {
        // Copied to a local so that the null check and the call use the same reference even if the
        // status callback replaces the field.
        ChromecastMediaSessionBridge mediaSessionBridge = this.mediaSessionBridge;
        if (mediaSessionBridge != null) {
            mediaSessionBridge.onPause();
        }
        ThreadUtils.runOrPostToMainThread(this::detachListeners);
    }

    public void onResume() {
        ChromecastMediaSessionBridge mediaSessionBridge = this.mediaSessionBridge;
        if (mediaSessionBridge != null) {
            mediaSessionBridge.onResume();
        }
        ThreadUtils.runOrPostToMainThread(this::attachListeners);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void sendMessage(final String namespace, final String message, final int messageId) {
        // messageId is echoed in both the success and the error notification, so page script can
        // match each reply to its request.
        ThreadUtils.runOrPostToMainThread(() -> session.sendMessage(namespace, message).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                if (status.isSuccess()) {
                    executeScript(SESSION_BRIDGE + ".notifyMessageSuccess(" + messageId + ")");
                } else {
                    String statusMessage = status.getStatusMessage();
                    statusMessage = statusMessage == null ? "Error while sending message" : statusMessage;
                    executeScript(SESSION_BRIDGE + ".notifyMessageError(" + messageId + ", " + JSONObject.quote(statusMessage) + ")");
                }
            }
        }));
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setMuted(final boolean muted) {
        ThreadUtils.runOrPostToMainThread(() -> {
            try {
                // An IOException is caught and nothing is reported to page script; the same holds
                // for the volume and message-callback methods below.
                session.setMute(muted);
            } catch (IOException e) {
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setVolume(final double volume) {
        ThreadUtils.runOrPostToMainThread(() -> {
            try {
                session.setVolume(volume);
            } catch (IOException e) {
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void startForwardingMessages(String namespace) {
        ThreadUtils.runOrPostToMainThread(() -> {
            try {
                // Each received message is passed on as two quoted strings; a null message becomes
                // the text "null".
                session.setMessageReceivedCallbacks(namespace, new Cast.MessageReceivedCallback() {
                    @Override
                    public void onMessageReceived(
                            @NonNull CastDevice castDevice,
                            @NonNull String namespace,
                            @Nullable String message
                    ) {
                        executeScript(SESSION_BRIDGE + ".notifyMessage(" + JSONObject.quote(String.valueOf(namespace))
                                + ", " + JSONObject.quote(String.valueOf(message)) + ")");
                    }
                });
            } catch (IOException e) {
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void stopForwardingMessages(String namespace) {
        ThreadUtils.runOrPostToMainThread(() -> {
            try {
                session.removeMessageReceivedCallbacks(namespace);
            } catch (IOException e) {
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void unload() {
        // Cleared at once on the calling thread, while the listener removal is posted.
        initialized = false;
        ThreadUtils.runOrPostToMainThread(this::detachListeners);
    }

    private void detachListeners() {
        ThreadUtils.assertMainThread();
        if (listenersAttached) {
            // The flag is cleared first, so a repeated call does nothing.
            listenersAttached = false;
            session.removeCastListener(castListener);
            remoteMediaClient.unregisterCallback(callback);
        }
    }

    private static int getNativeMetadataType(@Nullable JSONObject jsonMetadata) {
        if (jsonMetadata == null) {
            return ChromecastMetadataType.GENERIC.getNativeType();
        }

        // A missing metadataType, or one for which fromName returns null, falls back to GENERIC.
        String metadataTypeName = jsonMetadata.optString("metadataType", null);
        ChromecastMetadataType metadataTypeValue = ChromecastMetadataType.fromName(metadataTypeName);
        if (metadataTypeValue == null) {
            metadataTypeValue = ChromecastMetadataType.GENERIC;
        }

        return metadataTypeValue.getNativeType();
    }

    private void attachListeners() {
        ThreadUtils.assertMainThread();
        if (!listenersAttached) {
            listenersAttached = true;
            session.addCastListener(castListener);
            remoteMediaClient.registerCallback(callback);
        }
    }

    private static MediaMetadata buildMetadata(JSONObject sourceDescription) throws JSONException {
        JSONObject jsonMetadata = sourceDescription.optJSONObject("metadata");
        int metadataType = getNativeMetadataType(jsonMetadata);
        MediaMetadata metadata = new MediaMetadata(metadataType);
        // get the poster.
        String poster = sourceDescription.optString("poster");
        if (poster != null && !poster.isEmpty()) {
            metadata.addImage(new WebImage(Uri.parse(poster)));
        }

        // Without a "metadata" object the result carries only the type and the poster.
        if (jsonMetadata == null) {
            return metadata;
        }

        @SuppressWarnings("unchecked")
        Iterator<String> keys = jsonMetadata.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonMetadata.get(key);
            // Every metadata key is copied. "images" entries go through toWebImage, the type keys
            // are skipped, and "releaseDate" is stored both as a date and as a string. Any other
            // value is stored via toString, so the number 3 becomes "3".
            switch (key) {
                case "images": { // list of WebImage
                    if (value instanceof JSONArray) {
                        JSONArray array = (JSONArray) value;
                        for (int i = 0; i < array.length(); i++) {
                            metadata.addImage(toWebImage(array.get(i)));
                        }
                    }
                    break;
                }
                case "type":
                case "metadataType": // handled above in getNativeMetadataType
                    break;
                case "releaseDate":
                    // The same key holds both the parsed Calendar and the raw text.
                    Calendar calendar = EventUtils.parseSimpleDateStringToCalendar(value.toString());
                    metadata.putDate(key, calendar);
                    metadata.putString(key, value.toString());
                    break;
                default:
                    metadata.putString(key, value.toString());
                    break;
            }
        }
        return metadata;
    }

    private void executeScript(@NonNull String script) {
        if (initialized) {
            javaScript.execute(script);
        }
    }

    private class CastSessionListener extends Cast.Listener {
        @Override
        public void onVolumeChanged() {
            ThreadUtils.runOrPostToMainThread(new Runnable() {
                @Override
                public void run() {
                    // Volume and mute are read together on the main thread and sent in one call,
                    // for example notifyVolumeChange(0.5, false).
                    double volume = session.getVolume();
                    boolean muted = session.isMute();
                    executeScript(SESSION_BRIDGE + ".notifyVolumeChange(" + volume + ", " + muted + ")");
                }
            });
        }
    }

    private class MediaClientCallback extends RemoteMediaClient.Callback {
        @Override
        public void onStatusUpdated() {
            ThreadUtils.assertMainThread();
            // There are three cases. If a bridge exists, it gets the update, and if the session is
            // gone it is then dropped. If there is no bridge and a session now exists, one is
            // created. Forwarding before dropping lets the final status, such as "ended", reach
            // page script.
            boolean mediaSessionExists = remoteMediaClient.hasMediaSession();
            if (mediaSessionBridge != null) {

                try {
                    mediaSessionBridge.onMediaStatusUpdate();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!mediaSessionExists) {
                    mediaSessionBridge = null;
                    executeScript(SESSION_BRIDGE + ".notifyMediaSessionStateChange()");
                }
            } else if (mediaSessionExists) {
                mediaSessionBridge = new ChromecastMediaSessionBridge(remoteMediaClient, javaScript);
                executeScript(SESSION_BRIDGE + ".notifyMediaSessionStateChange()");
            }
        }
    }

    protected static WebImage toWebImage(@NonNull Object object) throws JSONException {
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            // The "src" key is required, and getString throws if it is missing. Width and height
            // default to 0, and a value that is not an object is treated as a plain URL string.
            String src = jsonObject.getString("src");
            int width = jsonObject.optInt("width", 0);
            int height = jsonObject.optInt("height", 0);
            return new WebImage(Uri.parse(src), width, height);
        } else {
            return new WebImage(Uri.parse(String.valueOf(object)));
        }
    }
}
