/*
 * Callback pair: success carries nothing, failure an optional message.
 */
package core2.maz.com.core2.utills;

/**
 * Result of a parental lock code check; the error message may be null.
 */
public interface OnParentalLockSuccessListener {
    void onSuccess();

    void onError(String error);
}
