/*
 * One entry of a SubscriptionsModel's metadata list. duration and freeTrial are boxed Integer, so
 * an absent value is null, not 0, and unboxing it throws NullPointerException.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A subscription period: its store products, length (days) and free trial (days).
 */
public class SubscriptionsMetaData implements java.io.Serializable {
    private StoreIap iap;
    private Integer duration;
    private Integer freeTrial;

    public StoreIap getIap() { return iap; }

    public void setIap(StoreIap iap) { this.iap = iap; }

    public Integer getDuration() { return duration; }

    public void setDuration(Integer duration) { this.duration = duration; }

    public Integer getFreeTrial() { return freeTrial; }

    public void setFreeTrial(Integer freeTrial) { this.freeTrial = freeTrial; }
}
