/*
 * Called when page loading stops; JavaScriptExecutor uses it to flush its queued scripts.
 */
package com.valsafen.android.internal.webview;

public interface OnLoadStoppedListener {
    void handleEvent();
}
