/*
 * A CountDownTimer that restarts itself in onFinish, so it repeats every millisInFuture until it
 * is cancelled. Each round queues the refresh worker through callRefreshFeedWorker.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.os.CountDownTimer;

import core2.maz.com.core2.features.workmanager.WorkerHelperKt;

/**
 * While the app is in front, asks for a feed refresh each time the period runs out, then counts
 * the next period.
 */
public class RefreshFeedTimer extends CountDownTimer {
    private Context context;

    public RefreshFeedTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setContext(Context context) {
        // Only the application context is kept, so the timer does not hold on to the activity that
        // passed it in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The refresh is due only when the period ends.
    }

    @Override
    public void onFinish() {
        // Before setContext, no worker is queued, but the timer still restarts.
        if (context != null) WorkerHelperKt.callRefreshFeedWorker(context);
        start();
    }
}
