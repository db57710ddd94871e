/*
 * Gson bean read by field name. Each field stays null when its key is missing, so a partial answer
 * yields null credentials instead of failing to parse.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The client credentials Adobe Pass gives the app.
 */
public class AdobeClientRegistrationResponse {
    private String client_id;
    private String client_secret;

    public String getClient_id() { return client_id; }

    public void setClient_id(String client_id) { this.client_id = client_id; }

    public String getClient_secret() { return client_secret; }

    public void setClient_secret(String client_secret) { this.client_secret = client_secret; }
}
