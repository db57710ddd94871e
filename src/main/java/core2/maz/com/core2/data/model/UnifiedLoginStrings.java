/*
 * Groups the texts a login screen reads: a header, and the title, message and two button labels of
 * the notice shown when an external account is not authorised; every field is null until set.
 */
package core2.maz.com.core2.data.model;

/**
 * Texts of the login screen shown when an external account is not authorised.
 */
public class UnifiedLoginStrings {
    /**
     * Heading of the login screen itself, apart from the unauthorised-external notice texts below.
     */
    private String loginHeader;
    private String unauthorizedExternalTitle;
    private String unauthorizedExternalMessage;
    /**
     * Label of the choice that closes the notice, as opposed to the action button label below.
     */
    private String unauthorizedExternalDismissText;
    private String unauthorizedExternalButtonText;

    public String getLoginHeader() { return loginHeader; }

    public void setLoginHeader(String loginHeader) { this.loginHeader = loginHeader; }

    public String getUnauthorizedExternalTitle() { return unauthorizedExternalTitle; }

    public void setUnauthorizedExternalTitle(String unauthorizedExternalTitle) { this.unauthorizedExternalTitle = unauthorizedExternalTitle; }

    public String getUnauthorizedExternalMessage() { return unauthorizedExternalMessage; }

    public void setUnauthorizedExternalMessage(String unauthorizedExternalMessage) { this.unauthorizedExternalMessage = unauthorizedExternalMessage; }

    public String getUnauthorizedExternalDismissText() { return unauthorizedExternalDismissText; }

    public void setUnauthorizedExternalDismissText(String unauthorizedExternalDismissText) { this.unauthorizedExternalDismissText = unauthorizedExternalDismissText; }

    public String getUnauthorizedExternalButtonText() { return unauthorizedExternalButtonText; }

    public void setUnauthorizedExternalButtonText(String unauthorizedExternalButtonText) { this.unauthorizedExternalButtonText = unauthorizedExternalButtonText; }
}
