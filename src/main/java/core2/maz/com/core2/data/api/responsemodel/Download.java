/*
 * Bean read by field name. The tos fields and adSupport are boxed Booleans, so an absent key
 * leaves null, and unboxing one, as in if (getTosActive()), throws; isDarkTheme is a primitive
 * that defaults to false.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The feed's download settings: terms popup before the first download, ad-supported items, theme.
 */
public class Download {
    /**
     * tosActive and tosPopup are separate flags; nothing here ties them together, so either can be
     * true alone.
     */
    private Boolean tosActive;
    private Boolean tosPopup;
    private String tosTitle;
    private String tosDescription;
    private String tosUrl;
    private Boolean adSupport;
    /**
     * The accessors are isDarkTheme and setDarkTheme, but Gson reads the field, so the JSON key
     * must be isDarkTheme, not darkTheme.
     */
    private boolean isDarkTheme;

    public Boolean getTosActive() { return tosActive; }

    public void setTosActive(Boolean tosActive) { this.tosActive = tosActive; }

    public Boolean getTosPopup() { return tosPopup; }

    public void setTosPopup(Boolean tosPopup) { this.tosPopup = tosPopup; }

    public String getTosTitle() { return tosTitle; }

    public void setTosTitle(String tosTitle) { this.tosTitle = tosTitle; }

    public String getTosDescription() { return tosDescription; }

    public void setTosDescription(String tosDescription) { this.tosDescription = tosDescription; }

    public String getTosUrl() { return tosUrl; }

    public void setTosUrl(String tosUrl) { this.tosUrl = tosUrl; }

    public Boolean getAdSupport() { return adSupport; }

    public void setAdSupport(Boolean adSupport) { this.adSupport = adSupport; }

    public boolean isDarkTheme() { return isDarkTheme; }

    public void setDarkTheme(boolean isDarkTheme) { this.isDarkTheme = isDarkTheme; }
}
