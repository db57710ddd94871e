/*
 * Describes one subscription plan from the feed: its identifier and title, the store product in
 * iap and the plan length in duration, with no logic beyond getters and setters.
 */
package core2.maz.com.core2.data.model;

/**
 * A subscription plan of the feed.
 */
public class Subscriptions {
    private String identifier;
    private String title;
    private IAP iap;
    private Duration duration;

    public String getIdentifier() { return identifier; }

    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public IAP getIap() { return iap; }

    public void setIap(IAP iap) { this.iap = iap; }

    public Duration getDuration() { return duration; }

    public void setDuration(Duration duration) { this.duration = duration; }
}
