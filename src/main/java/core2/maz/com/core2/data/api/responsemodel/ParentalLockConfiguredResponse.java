/*
 * Reply model with snake-case fields matching the JSON keys. configured is a Boolean, so a reply
 * without it reads as null, not false. access_code and access_rating are plain text.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Whether the user has a parental code, and the code and rating limit when so.
 */
public class ParentalLockConfiguredResponse {
    private Boolean configured;
    private String access_code;
    private String access_rating;

    public Boolean getConfigured() { return configured; }

    public void setConfigured(Boolean configured) { this.configured = configured; }

    public String getAccess_code() { return access_code; }

    public void setAccess_code(String access_code) { this.access_code = access_code; }

    public String getAccess_rating() { return access_rating; }

    public void setAccess_rating(String access_rating) { this.access_rating = access_rating; }
}
