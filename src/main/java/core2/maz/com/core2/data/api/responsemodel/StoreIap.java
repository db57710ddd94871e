/*
 * Serializable pair of store products, one field per store. Each is null when the feed has no
 * product for that store.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.IAP;

/**
 * The store products of a TVOD tier, one per store.
 */
public class StoreIap implements java.io.Serializable {
    private IAP amazon;
    private IAP google;

    public IAP getAmazon() { return amazon; }

    public void setAmazon(IAP amazon) { this.amazon = amazon; }

    public IAP getGoogle() { return google; }

    public void setGoogle(IAP google) { this.google = google; }
}
