/*
 * Holds the license URL, request headers and license type in final fields, set through the
 * protected constructor. equals checks instanceof rather than the exact class, and hashCode uses
 * the same three fields. A subclass instance and a base instance with equal fields therefore
 * behave as the same key in a hash map.
 */
package com.valsafen.android.api.source.drm;

import java.util.Map;
import java.util.Objects;

/**
 * License server settings for one key system (Widevine, PlayReady, FairPlay). Equal settings are
 * equal whichever integration's builder made them.
 */
public class KeySystemConfiguration {
    private final String licenseAcquisitionURL;
    private final Map<String, String> headers;
    private final LicenseType licenseType;

    protected KeySystemConfiguration(String licenseAcquisitionURL, Map<String, String> headers, LicenseType licenseType) {
        this.licenseAcquisitionURL = licenseAcquisitionURL;
        // The headers map is stored as given, and getHeaders returns it as is, so later writes to
        // it by the caller show through this object and change its hash code.
        this.headers = headers;
        this.licenseType = licenseType;
    }

    public String getLicenseAcquisitionURL() {
        return licenseAcquisitionURL;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public LicenseType getLicenseType() {
        return licenseType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KeySystemConfiguration)) return false;
        KeySystemConfiguration that = (KeySystemConfiguration) o;
        // Objects.equals on headers compares map entries regardless of their order; licenseType is
        // an enum, so it is compared with ==.
        return Objects.equals(licenseAcquisitionURL, that.licenseAcquisitionURL) && Objects.equals(headers, that.headers)
                && licenseType == that.licenseType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(licenseAcquisitionURL, headers, licenseType);
    }
}
