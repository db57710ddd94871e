/*
 * Holds one URL as contentUrl, null when the feed gives no setup link.
 */
package core2.maz.com.core2.data.api.responsemodel;

/** Where the parental code is set up when it is not set up in the app. */
public class SetupLink {
    private String contentUrl;

    public String getContentUrl() { return contentUrl; }

    public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }
}
