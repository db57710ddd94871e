/*
 * Builds JavaScript calls on a named handler object and runs them through the executor: handle for
 * results and error for failures. Every argument after the callback id is JSON-encoded with Gson,
 * so strings arrive quoted and escaped.
 */
package com.valsafen.android.internal.bridge;

import com.google.gson.Gson;
import com.valsafen.android.internal.util.JavaScriptExecutor;

public class JavaScriptCallbackHandler {

    private final JavaScriptExecutor javaScript;
    private final String callbackHandlerName;

    public JavaScriptCallbackHandler(JavaScriptExecutor javaScriptExecutor, String callbackHandlerName) {
        this.javaScript = javaScriptExecutor;
        this.callbackHandlerName = callbackHandlerName;
    }

    public void error(int callbackId) {
        error(callbackId, null, null);
    }

    /**
     * For example, name cb, id 3 and payload abc give cb.handle(3,"abc"); with no payload the call
     * is cb.handle(3).
     */
    public void handle(int callbackId, String... payload) {
        String serialised = callbackHandlerName + ".handle(" + callbackId
                + serialize(payload, ",") + ")";
        javaScript.execute(serialised);
    }

    public void error(int callbackId, BridgeError error, String additionalInformation) {
        // A null error or null details is encoded as JSON null, so error(7) yields
        // name.error(7,null,null).
        String errorName = error == null ? null : error.name();
        String serialised = callbackHandlerName + ".error(" + callbackId
                + serialize(new String[]{errorName, additionalInformation}, ",") + ")";


        javaScript.execute(serialised);
    }

    /**
     * The separator is placed before every element, including the first, so the result can follow
     * the id directly; an empty array gives an empty string.
     */
    public static String serialize(Object[] args, String separator) {
        String serialised = "";
        for (int i = 0; i < args.length; i++) {
            Gson gson = new Gson();

            String jsonObject = gson.toJson(args[i]);
            serialised += separator + jsonObject;
        }
        return serialised;
    }

}
