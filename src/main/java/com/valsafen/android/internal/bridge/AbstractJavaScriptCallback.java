package com.valsafen.android.internal.bridge;

/**
 * An implementation of the JavaScriptCallback that does error handling and encoding for you. Requires abstract
 * method encode to be overridden.
 *
 * @param <T> type of the returned value
 */
public abstract class AbstractJavaScriptCallback<T> implements JavaScriptCallbackInterface<T> {

    private final int callbackId;
    private final JavaScriptCallbackHandler handler;
    private final T defaultValue;

    protected AbstractJavaScriptCallback(int callbackId, JavaScriptCallbackHandler handler, T defaultValue) {
        this.callbackId = callbackId;
        this.handler = handler;
        this.defaultValue = defaultValue;
    }

    @Override
    public void onError(BridgeError error, String details) {
        handler.error(callbackId, error, details);
    }

    /**
     * Encodes the result (or the default value when it is null) and passes it to the handler,
     * calls onError when there is nothing to encode or the encoding fails.
     *
     * @param result The result with type T
     */
    @Override
    public void onSucces(T result) {
        // A null result falls back to the default; only when both are null is an error reported
        // instead.
        if (result == null) {
            result = defaultValue;
        }

        if (result != null) {
            // Any exception thrown by encode or by the handler becomes a SERIALIZE_ERROR, so the
            // JavaScript side always gets an answer.
            try {
                String res = encode(result);
                handler.handle(callbackId, res);
            } catch (Exception e) {
                onError(BridgeError.SERIALIZE_ERROR, "Failure during serialization");
            }
        } else {
            onError(BridgeError.UNKNOWN, "Result was null!");
        }
    }

    /**
     * Serialize the result to a string. Can throw an exception, which results in the onError
     * being called.
     * @param result The result to encode
     * @return A serialized result
     */
    protected abstract String encode(T result);
}
