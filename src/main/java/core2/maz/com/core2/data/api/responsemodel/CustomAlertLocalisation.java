/*
 * Two nullable strings read by field name; either may be missing, so title and message each stay
 * null on their own.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Title and message of an alert in one language.
 */
public class CustomAlertLocalisation {
    private String title;
    private String message;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }
}
