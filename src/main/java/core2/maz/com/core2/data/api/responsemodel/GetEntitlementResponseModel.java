/*
 * success is a primitive that is false when absent, and data stays null when absent even on
 * success, so readers check both.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.List;

/**
 * Answer of the entitlements call.
 */
public class GetEntitlementResponseModel {
    private boolean success;
    private List<Entitlements> data;

    public boolean getSuccess() { return success; }

    public void setSuccess(boolean success) { this.success = success; }

    public List<Entitlements> getData() { return data; }

    public void setData(List<Entitlements> data) { this.data = data; }
}
