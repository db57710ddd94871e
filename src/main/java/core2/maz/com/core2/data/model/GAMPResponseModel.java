/*
 * success is a primitive, so an answer without it reads as false.
 */
package core2.maz.com.core2.data.model;

/**
 * Answer of a Measurement Protocol hit.
 */
public class GAMPResponseModel {
    private boolean success;

    public boolean isSuccess() { return success; }

    public void setSuccess(boolean success) { this.success = success; }
}
