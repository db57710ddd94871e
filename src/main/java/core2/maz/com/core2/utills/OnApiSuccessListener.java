/*
 * Callback pair for an API call with no result payload either way.
 */
package core2.maz.com.core2.utills;

/**
 * Tells the caller of an API request whether it succeeded.
 */
public interface OnApiSuccessListener {
    void onSuccess();

    void onError();
}
