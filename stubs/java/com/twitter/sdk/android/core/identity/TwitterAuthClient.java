// Stand-in for Twitter Kit's sign-in (com.twitter.sdk.android.core.identity), which is not served. There is no Twitter
// app or server here: a sign-in fails, unless a test's own setTestAccount gave the device a signed-in account.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static volatile TwitterSession account;

    /** Answers on the main thread, as after the user confirmed (or there was no account). */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterSession session = account;
        // Nothing is launched and the activity goes unused; the answer is posted at once, with no
        // onActivityResult to forward.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (session != null) callback.success(new Result<>(session));
            else callback.failure(new TwitterException("Authorization failed: no Twitter account on this device"));
        });
    }

    /** For tests only: the account a sign-in confirms (null: none). */
    public static void setTestAccount(TwitterSession session) {
        account = session;
    }
}
