/*
 * Holds one user for the login and sign-up calls, built in one of two ways: with a login type plus
 * email, password and social credentials, or with only a device id. Each constructor leaves the
 * other's fields null (and login_type 0), and the GDPR consent is added later through setGdpr.
 */
package core2.maz.com.core2.data.model;

/**
 * The app user sent to the login and sign-up APIs. login_type says which of the credentials count.
 */
public class UserModel implements java.io.Serializable {
    /**
     * Zero when the device-id constructor is used, since it sets no type.
     */
    private int login_type;
    private String email;
    private String password;
    private String fb_token;
    private String twitter_id;
    private String twitter_secret;
    private String google_id;
    /**
     * Set only by the single-argument constructor or its setter; null for credential logins.
     */
    private String device_id;
    /**
     * No constructor sets it, so it stays null until setGdpr.
     */
    private GdprModel gdpr;

    public UserModel(int login_type, String email, String password, String fb_token, String twitter_id, String twitter_secret, String google_id) {
        this.login_type = login_type;
        this.email = email;
        this.password = password;
        this.fb_token = fb_token;
        this.twitter_id = twitter_id;
        this.twitter_secret = twitter_secret;
        this.google_id = google_id;
    }

    public UserModel(String device_id) {
        this.device_id = device_id;
    }

    public int getLogin_type() { return login_type; }

    public void setLogin_type(int login_type) { this.login_type = login_type; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }

    public String getFb_token() { return fb_token; }

    public void setFb_token(String fb_token) { this.fb_token = fb_token; }

    public String getTwitter_id() { return twitter_id; }

    public void setTwitter_id(String twitter_id) { this.twitter_id = twitter_id; }

    public String getTwitter_secret() { return twitter_secret; }

    public void setTwitter_secret(String twitter_secret) { this.twitter_secret = twitter_secret; }

    public String getGoogle_id() { return google_id; }

    public void setGoogle_id(String google_id) { this.google_id = google_id; }

    public String getDevice_id() { return device_id; }

    public void setDevice_id(String device_id) { this.device_id = device_id; }

    public GdprModel getGdpr() { return gdpr; }

    public void setGdpr(GdprModel gdpr) { this.gdpr = gdpr; }
}
