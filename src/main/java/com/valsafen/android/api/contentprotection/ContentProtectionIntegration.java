package com.valsafen.android.api.contentprotection;

/**
 * A DRM integration: how license requests and responses are made for one vendor.
 */
public interface ContentProtectionIntegration {
    /**
     * May change the license request before it is sent.
     */
    void onLicenseRequest(Request request);

    /**
     * Returns the license to hand to the key system, taken from the server's response.
     */
    byte[] onLicenseResponse(Response response);
}
