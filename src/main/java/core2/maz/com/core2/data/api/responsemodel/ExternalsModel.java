/*
 * Same identifier and title as EventsModel but without an iap field; both stay null when absent.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * An access tier granted outside the app (for example a registration).
 */
public class ExternalsModel {
    private String identifier;
    private String title;

    public String getIdentifier() { return identifier; }

    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }
}
