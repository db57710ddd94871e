/*
 * Counterpart of RequestCallback with no result: its handleResult takes no argument.
 */
package com.valsafen.android.api.player;

public interface DoneCallback {
    void handleResult();
}
