/*
 * Groups help texts by store: one SubscriptionHelpLanguages for amazon and one for google. A text
 * is found by platform first and key second, and either platform may be null.
 */
package core2.maz.com.core2.data.api.responsemodel;

/** SubscriptionHelpPlatforms */
public class SubscriptionHelpPlatforms {
    private SubscriptionHelpLanguages amazon;
    private SubscriptionHelpLanguages google;

    public SubscriptionHelpLanguages getAmazon() { return amazon; }

    public void setAmazon(SubscriptionHelpLanguages amazon) { this.amazon = amazon; }

    public SubscriptionHelpLanguages getGoogle() { return google; }

    public void setGoogle(SubscriptionHelpLanguages google) { this.google = google; }
}
