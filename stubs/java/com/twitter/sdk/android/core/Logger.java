// Stand-in for Twitter Kit (com.twitter.sdk.android.core), which is not served: the kit's log sink.
package com.twitter.sdk.android.core;

public interface Logger {
    void d(String tag, String text);
}
