/*
 * Carries the purchase context to analytics: which subscription (identifier, category), from which
 * screen, and at what price; the constructor sets all four and setters can change them afterwards.
 */
package core2.maz.com.core2.data.model;

/**
 * The subscription a purchase was started for and the screen it was started from, for analytics.
 */
public class SubscriptionInfo {
    private String identifier;
    private String categoryName;
    private String screenName;
    /**
     * A float, so decimal prices are approximate; for example 0.1 is not stored exactly.
     */
    private float price;

    public SubscriptionInfo(String identifier, String categoryName, String screenName, float price) {
        this.identifier = identifier;
        this.categoryName = categoryName;
        this.screenName = screenName;
        this.price = price;
    }

    public String getIdentifier() { return identifier; }

    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public String getCategoryName() { return categoryName; }

    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }

    public String getScreenName() { return screenName; }

    public void setScreenName(String screenName) { this.screenName = screenName; }

    public float getPrice() { return price; }

    public void setPrice(float price) { this.price = price; }
}
