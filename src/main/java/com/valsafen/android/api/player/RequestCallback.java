/*
 * Callback that takes one result of type T through handleResult.
 */
package com.valsafen.android.api.player;

public interface RequestCallback<T> {
    void handleResult(T result);
}
