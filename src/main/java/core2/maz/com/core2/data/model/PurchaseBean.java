/*
 * Plain record of one store purchase as stored on the device; nothing here computes its state from
 * the dates.
 */
package core2.maz.com.core2.data.model;

/**
 * A store purchase kept on the device: product, dates (ms) and whether it is still active.
 */
public class PurchaseBean {
    private String skuCode;
    /**
     * A stored flag, separate from the IAP model type of the same name.
     */
    private boolean iap;
    private long purchaseDateTime;
    /**
     * Set on its own; the active flag is not derived from this value, and each must be written
     * separately.
     */
    private long expiracyDateTime;
    private boolean active;

    public String getSkuCode() { return skuCode; }

    public void setSkuCode(String skuCode) { this.skuCode = skuCode; }

    public boolean isIap() { return iap; }

    public void setIap(boolean iap) { this.iap = iap; }

    public long getPurchaseDateTime() { return purchaseDateTime; }

    public void setPurchaseDateTime(long purchaseDateTime) { this.purchaseDateTime = purchaseDateTime; }

    public long getExpiracyDateTime() { return expiracyDateTime; }

    public void setExpiracyDateTime(long expiracyDateTime) { this.expiracyDateTime = expiracyDateTime; }

    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }
}
