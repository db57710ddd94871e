/*
 * Plain bean nested as LoginUser's info. Default Gson leaves null fields out of the JSON, so only
 * the credentials that were set are sent, whether email and password or token and secret.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * Credentials of a BConnect login: email and password, or a social token (and Twitter secret).
 */
public class Info {
    private String email;
    private String password;
    private String token;
    private String twitterSecret;

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public String getTwitterSecret() { return twitterSecret; }

    public void setTwitterSecret(String twitterSecret) { this.twitterSecret = twitterSecret; }
}
