/*
 * Both fields are plain strings that stay null when the feed omits them; manageSubscriptionUrl is
 * kept as given, unchecked.
 */
package core2.maz.com.core2.data.api.responsemodel;

/** SubscriptionHelpEntry */
public class SubscriptionHelpEntry {
    private String title;
    private String manageSubscriptionUrl;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getManageSubscriptionUrl() { return manageSubscriptionUrl; }

    public void setManageSubscriptionUrl(String manageSubscriptionUrl) { this.manageSubscriptionUrl = manageSubscriptionUrl; }
}
