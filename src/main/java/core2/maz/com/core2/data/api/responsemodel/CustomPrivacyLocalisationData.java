/*
 * Reused in Extras by PrivacyStep for terms and analytics and by LocalisedLoginStrings for each
 * language; title and description stay null when absent.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Texts of the login and privacy screens in one language.
 */
public class CustomPrivacyLocalisationData {
    private String title;
    private String description;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }
}
