/*
 * Callback pair for saving a store purchase as a server entitlement, implemented by
 * TvodPurchaseActivity and InterstitialActivity.
 */
package core2.maz.com.core2.ui.themes.interstitial;

/**
 * Told when a store purchase has been saved as an entitlement on the server (and the entitlements
 * read again), or why it could not be.
 */
public interface SaveEntitlementCallback {
    void onEntitlementSaved();

    void onEntitlementFailed(String error);
}
