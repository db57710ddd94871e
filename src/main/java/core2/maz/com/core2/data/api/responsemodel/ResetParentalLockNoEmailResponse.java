/*
 * code_reset_url and error are plain text, each null when the reply leaves it out. success is
 * boxed, so a reply without it gives null rather than false.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The code-reset link, or the error.
 */
public class ResetParentalLockNoEmailResponse {
    private Boolean success;
    private String code_reset_url;
    private String error;

    public Boolean getSuccess() { return success; }

    public void setSuccess(Boolean success) { this.success = success; }

    public String getCode_reset_url() { return code_reset_url; }

    public void setCode_reset_url(String code_reset_url) { this.code_reset_url = code_reset_url; }

    public String getError() { return error; }

    public void setError(String error) { this.error = error; }
}
