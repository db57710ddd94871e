/*
 * One shape covers every answer: token, user_id and error are independent nullable strings, so the
 * reader must check which of them came back.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Answer of the BConnect login calls.
 */
public class BBLoginResponse {
    private String token;
    private String user_id;
    private String error;

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public String getUser_id() { return user_id; }

    public void setUser_id(String user_id) { this.user_id = user_id; }

    public String getError() { return error; }

    public void setError(String error) { this.error = error; }
}
