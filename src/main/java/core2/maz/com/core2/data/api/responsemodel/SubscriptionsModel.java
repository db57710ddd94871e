/*
 * One entry of Tiers.subscriptions; metadata may be null when no periods are given. Being
 * Serializable, it serializes only if every period and its StoreIap are serializable too, as Java
 * requires of each non-transient field.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.List;

/**
 * A subscription tier with its periods.
 */
public class SubscriptionsModel implements java.io.Serializable {
    private String identifier;
    private String title;
    private List<SubscriptionsMetaData> metadata;

    public String getIdentifier() { return identifier; }

    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public List<SubscriptionsMetaData> getMetadata() { return metadata; }

    public void setMetadata(List<SubscriptionsMetaData> metadata) { this.metadata = metadata; }
}
