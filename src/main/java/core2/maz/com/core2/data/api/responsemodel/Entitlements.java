/*
 * Bean read by field name. startsAt and endsAt stay raw strings, so any date parsing or comparison
 * is left to the reader; isActive is a primitive that defaults to false when the key is absent.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A TVOD entitlement of the user: the bundle it unlocks, its tier type and its period.
 */
public class Entitlements {
    private String bundleToken;
    private String type;
    private boolean isActive;
    private String startsAt;
    private String endsAt;

    public String getBundleToken() { return bundleToken; }

    public void setBundleToken(String bundleToken) { this.bundleToken = bundleToken; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public boolean isActive() { return isActive; }

    /**
     * The accessors are isActive and setActive, but Gson reads the field, so the JSON key must be
     * isActive.
     */
    public void setActive(boolean isActive) { this.isActive = isActive; }

    public String getStartsAt() { return startsAt; }

    public void setStartsAt(String startsAt) { this.startsAt = startsAt; }

    public String getEndsAt() { return endsAt; }

    public void setEndsAt(String endsAt) { this.endsAt = endsAt; }
}
