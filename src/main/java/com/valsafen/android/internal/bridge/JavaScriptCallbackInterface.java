/*
 * Receives the outcome of a bridge call: either a typed result on success or a BridgeError with
 * details.
 */
package com.valsafen.android.internal.bridge;

public interface JavaScriptCallbackInterface<T> {
    void onError(BridgeError error, String details);

    void onSucces(T result);
}
