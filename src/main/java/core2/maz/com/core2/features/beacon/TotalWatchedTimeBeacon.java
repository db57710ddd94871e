package core2.maz.com.core2.features.beacon;

import android.os.CountDownTimer;

import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;

/**
 * While a video plays, stores the watched time every period, so a session the process does not
 * end cleanly can still be reported by the next start (GoogleAnalyaticHandler.logSavedWatchTimeEvent).
 */
public class TotalWatchedTimeBeacon extends CountDownTimer {

    public TotalWatchedTimeBeacon(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Only the end of each period stores the time.
    }

    @Override
    public void onFinish() {
        GoogleAnalyaticHandler.saveWatchedTime();
        start();
    }
}
