/*
 * Request body with the single snake-case key access_rating, set through the constructor; the
 * rating is sent as text.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Sets the user's maturity rating limit.
 */
public class SetMaturityRatingRequest {
    private String access_rating;

    public SetMaturityRatingRequest(String access_rating) {
        this.access_rating = access_rating;
    }

    public String getAccess_rating() { return access_rating; }

    public void setAccess_rating(String access_rating) { this.access_rating = access_rating; }
}
