// Stand-in for Twitter Kit (com.twitter.sdk.android.core), which is not served: what hears a sign-in's answer.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
