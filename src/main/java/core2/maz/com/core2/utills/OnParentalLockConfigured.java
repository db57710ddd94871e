/*
 * Callback pair for the parental lock status request: the server response on success, no data on
 * failure.
 */
package core2.maz.com.core2.utills;

import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse;

/**
 * Whether the user has a parental lock code set on the server, with its code and rating.
 */
public interface OnParentalLockConfigured {
    void onConfigured(ParentalLockConfiguredResponse response);

    void onConfiguredFailed();
}
