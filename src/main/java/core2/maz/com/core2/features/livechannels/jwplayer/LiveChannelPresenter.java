/*
 * Each poll fetches on one background thread and reports through a main-looper Handler. It then
 * schedules the next poll ten seconds later, so polls never overlap. pollRunnable is both the
 * scheduled task and the marker of the current session: start replaces it and cancel clears it. A
 * result whose runnable is no longer current is dropped and not rescheduled.
 */
package core2.maz.com.core2.features.livechannels.jwplayer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core2.maz.com.core2.data.api.responsemodel.LiveStreamProvider;

/**
 * Polls a JW Player live channel's status URL. The channel is live while its status is "active";
 * the presenter then reports the current event's id (the channel id when there is none), and
 * otherwise that the stream is off.
 */
public class LiveChannelPresenter {
    private static final long POLL_INTERVAL_MS = 10_000;

    private final LiveChannelInterface view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Non-null while a polling chain is current; isLiveChannelTimerInitialised reports exactly
     * this.
     */
    private Runnable pollRunnable;

    public LiveChannelPresenter(LiveChannelInterface view) {
        this.view = view;
    }

    public boolean isLiveChannelTimerInitialised() {
        return pollRunnable != null;
    }

    public void startLiveChannelPolling(LiveStreamProvider provider, long delayMs) {
        // Without a provider or URL, nothing is scheduled and any earlier chain is left as it was.
        if (provider == null || provider.getUrl() == null) return;
        final String url = provider.getUrl();
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                // Inside the lambdas, this means the presenter, so the runnable keeps itself in
                // self for the check and the rescheduling below.
                final Runnable self = this;
                executor.execute(() -> {
                    String channelId = fetchActiveChannelId(url);
                    handler.post(() -> {
                        // If polling was cancelled or restarted while the fetch ran, the result is
                        // not reported and this chain ends here.
                        if (pollRunnable != self) return;
                        if (channelId != null) view.liveStreamActive(channelId);
                        else view.liveStreamInActive();
                        // The delay counts from when the result was reported, not from when the
                        // poll started. A slow fetch therefore stretches the period.
                        handler.postDelayed(self, POLL_INTERVAL_MS);
                    });
                });
            }
        };
        // A negative delay is clamped to 0, so the first poll runs as soon as possible.
        handler.postDelayed(pollRunnable, Math.max(delayMs, 0));
    }

    public void cancelLiveChannelTimer() {
        // removeCallbacks only drops a pending post. A fetch that is already running is dropped
        // later by the check above.
        if (pollRunnable != null) handler.removeCallbacks(pollRunnable);
        pollRunnable = null;
    }

    private static String fetchActiveChannelId(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            // Any reply other than 200 is reported as inactive.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) body.append(line);
            }
            JSONObject json = new JSONObject(body.toString());
            // Example: {"status":"ACTIVE","current_event":"e1"} gives "e1".
            // {"status":"active","id":"c9"} gives "c9". With no id either, the URL itself is
            // returned.
            if (!"active".equalsIgnoreCase(json.optString("status"))) return null;
            String event = json.optString("current_event", "");
            return event.isEmpty() ? json.optString("id", url) : event;
        } catch (Exception e) {
            // Network errors, timeouts and bad JSON all report the stream as inactive, and polling
            // goes on.
            Log.w("LiveChannelPresenter", "Poll failed: " + e.getMessage());
            return null;
        } finally {
            // The connection is released on every path, including the early returns.
            if (connection != null) connection.disconnect();
        }
    }
}
