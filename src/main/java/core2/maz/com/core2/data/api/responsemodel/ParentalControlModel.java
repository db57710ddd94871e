/*
 * Every field is boxed or a reference, so each is null when its key is absent. ratingRanking maps
 * a rank key to the list of rating names under it, and parentalAgeRatings holds the
 * VideoRatingData choices offered. setupLink carries the outside setup URL, and localisedMetadata
 * carries the screen texts.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.List;
import java.util.Map;

/**
 * The feed's parental control: whether a code is "required", the idle minutes before it is asked
 * again, rating ranks (rank to ratings), the ratings to pick from, in-app setup and texts.
 */
public class ParentalControlModel {
    private String code;
    /**
     * Boxed, so a missing value is null rather than 0; unboxing it unchecked throws
     * NullPointerException.
     */
    private Integer maxIdleTime;
    private Map<String,List<String>> ratingRanking;
    private List<VideoRatingData> parentalAgeRatings;
    /**
     * Boolean, so null, true and false are three separate states a caller has to tell apart.
     */
    private Boolean enableInAppSetup;
    private SetupLink setupLink;
    private LocalisedMetadata localisedMetadata;

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public Integer getMaxIdleTime() { return maxIdleTime; }

    public void setMaxIdleTime(Integer maxIdleTime) { this.maxIdleTime = maxIdleTime; }

    public Map<String,List<String>> getRatingRanking() { return ratingRanking; }

    public void setRatingRanking(Map<String,List<String>> ratingRanking) { this.ratingRanking = ratingRanking; }

    public List<VideoRatingData> getParentalAgeRatings() { return parentalAgeRatings; }

    public void setParentalAgeRatings(List<VideoRatingData> parentalAgeRatings) { this.parentalAgeRatings = parentalAgeRatings; }

    public Boolean getEnableInAppSetup() { return enableInAppSetup; }

    public void setEnableInAppSetup(Boolean enableInAppSetup) { this.enableInAppSetup = enableInAppSetup; }

    public SetupLink getSetupLink() { return setupLink; }

    public void setSetupLink(SetupLink setupLink) { this.setupLink = setupLink; }

    public LocalisedMetadata getLocalisedMetadata() { return localisedMetadata; }

    public void setLocalisedMetadata(LocalisedMetadata localisedMetadata) { this.localisedMetadata = localisedMetadata; }
}
