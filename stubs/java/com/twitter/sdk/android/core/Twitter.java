// Stand-in for Twitter Kit (com.twitter.sdk.android.core), which is not served. No Twitter server is reached: it
// keeps the configuration the app initialises it with.
package com.twitter.sdk.android.core;

public class Twitter {
    private static Twitter instance;
    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static synchronized void initialize(TwitterConfig config) {
        if (instance != null) return;
        instance = new Twitter(config);
        if (config.logger != null && config.debug) config.logger.d("Twitter", "Twitter initialized");
    }
}
