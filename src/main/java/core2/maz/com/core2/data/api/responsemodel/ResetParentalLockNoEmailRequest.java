/*
 * Request body built in one constructor call with the app id, locale id and language; the field
 * names are the snake-case keys sent. locale_id is an int, so unlike the two strings it cannot be
 * null.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Asks for a code-reset link for users without an email.
 */
public class ResetParentalLockNoEmailRequest {
    private String app_id;
    private int locale_id;
    private String language;

    public ResetParentalLockNoEmailRequest(String app_id, int locale_id, String language) {
        this.app_id = app_id;
        this.locale_id = locale_id;
        this.language = language;
    }

    public String getApp_id() { return app_id; }

    public void setApp_id(String app_id) { this.app_id = app_id; }

    public int getLocale_id() { return locale_id; }

    public void setLocale_id(int locale_id) { this.locale_id = locale_id; }

    public String getLanguage() { return language; }

    public void setLanguage(String language) { this.language = language; }
}
