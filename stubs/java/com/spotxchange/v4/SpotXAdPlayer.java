// Stand-in for the SpotX SDK's ad player (com.spotxchange.v4, not served). The SpotX ad server is not rebuilt: a load
// is answered with an empty ad group, and starting that group plays no advert and ends it at once.
package com.spotxchange.v4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

public class SpotXAdPlayer {
    /** What the player reports, on the main thread. */
    public interface Observer {
        /** The ad group is ready to start (error null), or the request failed. */
        void onLoaded(SpotXAdPlayer player, Exception error);

        void onGroupComplete();
    }

    private final Activity activity;
    private final Map<String, Object> params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Observer observer;
    private boolean loaded;
    private boolean playing;

    /** params: the key-values sent with the ad request. */
    public SpotXAdPlayer(Activity activity, Map<String, Object> params) {
        this.activity = activity;
        this.params = params == null ? Collections.emptyMap() : params;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void load() {
        handler.post(() -> {
            if (observer == null) return;
            if (activity.isFinishing()) {
                observer.onLoaded(this, new IllegalStateException("The ad's activity is finishing"));
                return;
            }
            loaded = true;
            observer.onLoaded(this, null);
        });
    }

    public boolean start() {
        if (!loaded || playing) return false;
        playing = true;
        handler.post(() -> {
            playing = false;
            loaded = false;
            if (observer != null) observer.onGroupComplete();
        });
        return true;
    }

    public void stop() {
        playing = false;
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }
}
