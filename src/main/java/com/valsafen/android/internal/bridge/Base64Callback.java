/*
 * Bridge callback that sends a byte-array result to JavaScript as a Base64 string, falling back to
 * the default value when the result is null.
 */
package com.valsafen.android.internal.bridge;

import android.util.Base64;

public class Base64Callback extends AbstractJavaScriptCallback<byte[]> {

    public Base64Callback(int callbackId, JavaScriptCallbackHandler handler, byte[] defaultValue) {
        super(callbackId, handler, defaultValue);
    }

    @Override
    protected String encode(byte[] payload) {
        return Base64.encodeToString(payload, Base64.DEFAULT);
    }
}
