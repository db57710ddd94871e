/*
 * Gson bean read by field name, hence the snake_case fields. expires_in is a boxed Long, so it
 * stays null when absent, and unboxing it then throws.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The Adobe Pass access token.
 */
public class AdobeAccessTokenResponse {
    private String access_token;
    private Long expires_in;

    public String getAccess_token() { return access_token; }

    public void setAccess_token(String access_token) { this.access_token = access_token; }

    public Long getExpires_in() { return expires_in; }

    public void setExpires_in(Long expires_in) { this.expires_in = expires_in; }
}
