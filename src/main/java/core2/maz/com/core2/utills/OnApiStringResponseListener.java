/*
 * Callback pair: one string on success, an error message on failure.
 */
package core2.maz.com.core2.utills;

/**
 * Result of an API request that answers with a string (such as a URL), or its error message.
 */
public interface OnApiStringResponseListener {
    void onSuccess(String response);

    void onError(String error);
}
