// Stand-in for Twitter Kit (com.twitter.sdk.android.core), which is not served: a failed sign-in.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
