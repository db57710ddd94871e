/*
 * Serializable entry in SearchMenuAccessModel's bundle list. All three fields are text, null when
 * the key is absent, and named as the JSON keys.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A TVOD bundle that unlocks an item: its token, tier identifier and tier type.
 */
public class MenuAccessBundleModel implements java.io.Serializable {
    private String bundleToken;
    private String identifier;
    private String type;

    public String getBundleToken() { return bundleToken; }

    public void setBundleToken(String bundleToken) { this.bundleToken = bundleToken; }

    public String getIdentifier() { return identifier; }

    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }
}
