/*
 * Decides after each finished play whether to show the rate-us dialog, using the counters kept by
 * AppRatePreference. init counts the play and shows the dialog once the count reaches
 * PLAYS_BEFORE_PROMPT or the subscription flag is set. It resets both triggers first, so the next
 * prompt needs a fresh run of plays. OK and Dismiss stop prompts for good; Cancel only closes the
 * dialog.
 */
package core2.maz.com.core2.features.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import core2.maz.com.core2.R;

/**
 * The rate-us prompt, offered after a player closes: after every PLAYS_BEFORE_PROMPT plays, or
 * once at once after a subscription, until the user rates the app or declines for good.
 */
public class AppRate {
    static final int PLAYS_BEFORE_PROMPT = 5;
    private final Activity activity;

    public AppRate(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        // A finishing activity cannot host a dialog, and a user who already rated or declined is
        // not even counted.
        if (activity == null || activity.isFinishing() || AppRatePreference.isDontShowAgain()) return;
        int plays = AppRatePreference.incrementEventCount();
        // With the limit of 5, plays 1 to 4 return here and the fifth shows the dialog, unless a
        // subscription was bought, which shows it at once.
        if (plays < PLAYS_BEFORE_PROMPT && !AppRatePreference.isSubscriptionPurchase()) return;
        // Both triggers are cleared before showing, so a Cancel tap starts the count again from
        // zero.
        AppRatePreference.resetEventCount();
        AppRatePreference.setIsSubscriptionPurchase(false);
        String appName = activity.getString(R.string.app_name);
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setPositiveButton(R.string.kOk, (d, w) -> {
                    AppRatePreference.setDontShowAgain();
                    openStorePage();
                })
                .setNeutralButton(R.string.kCancel, null)
                .setNegativeButton(R.string.kDismiss, (d, w) -> AppRatePreference.setDontShowAgain())
                .show();
    }

    private void openStorePage() {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            // When no app handles market links, the store's web page opens in a browser instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
