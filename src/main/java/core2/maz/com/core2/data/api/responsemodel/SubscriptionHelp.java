/*
 * Holds just the platforms object, null when the key is absent; everything else lives in
 * SubscriptionHelpPlatforms.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Subscription help by store and language: a title and the store's manage-subscription URL.
 */
public class SubscriptionHelp {
    private SubscriptionHelpPlatforms platforms;

    public SubscriptionHelpPlatforms getPlatforms() { return platforms; }

    public void setPlatforms(SubscriptionHelpPlatforms platforms) { this.platforms = platforms; }
}
