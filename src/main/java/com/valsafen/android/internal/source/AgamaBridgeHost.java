/*
 * Creates the AgamaBridge and registers it with the JavaScript executor under the name
 * "agamaBridge"; the field keeps the bridge referenced by the host.
 */
package com.valsafen.android.internal.source;

import android.content.Context;

import com.valsafen.android.internal.util.JavaScriptExecutor;

import lifecycle.LifeCycleDispatcher;

public class AgamaBridgeHost {
    private AgamaBridge agamaBridge;

    public AgamaBridgeHost(LifeCycleDispatcher lifecycleManager, Context context, JavaScriptExecutor javaScript) {
        this.agamaBridge = new AgamaBridge(lifecycleManager, context, javaScript);
        javaScript.addJavaScriptInterface(this.agamaBridge, "agamaBridge");
    }
}
