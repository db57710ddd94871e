/*
 * Request body with a single field, set by the constructor and sent under the snake-case key
 * access_code.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Sets or checks a parental code.
 */
public class ParentalLockRequest {
    private String access_code;

    public ParentalLockRequest(String access_code) {
        this.access_code = access_code;
    }

    public String getAccess_code() { return access_code; }

    public void setAccess_code(String access_code) { this.access_code = access_code; }
}
