/*
 * Buy tier as read from the feed: an identifier, a display title and the per-store products in
 * StoreIap. Any missing key leaves its field null.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A buy-to-own tier.
 */
public class PurchasesModel {
    private String identifier;
    private String title;
    private StoreIap iap;

    public String getIdentifier() { return identifier; }

    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public StoreIap getIap() { return iap; }

    public void setIap(StoreIap iap) { this.iap = iap; }
}
