/*
 * success is boxed, so a reply without it gives null rather than false; error holds the message
 * text when one is sent.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Answer of the parental code calls.
 */
public class ParentalLockResponse {
    private Boolean success;
    private String error;

    public Boolean getSuccess() { return success; }

    public void setSuccess(Boolean success) { this.success = success; }

    public String getError() { return error; }

    public void setError(String error) { this.error = error; }
}
