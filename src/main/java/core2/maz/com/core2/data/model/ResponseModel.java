/*
 * Holds the success flag and message of an analytics API reply; success is false and message null
 * until set.
 */
package core2.maz.com.core2.data.model;

/**
 * Plain answer of the analytics API.
 */
public class ResponseModel {
    private boolean success;
    private String message;

    public boolean isSuccess() { return success; }

    public void setSuccess(boolean success) { this.success = success; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }
}
