/*
 * Builds the KeyOS key system settings: the Builder takes the license URL at construction and
 * headers optionally. build then hands both to the base class.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.KeySystemConfiguration;

import java.util.HashMap;
import java.util.Map;

public class KeyOSKeySystemConfiguration extends KeySystemConfiguration {
    private KeyOSKeySystemConfiguration(String licenseAcquisitionURL, Map<String, String> headers) {
        // The third base argument is always null for KeyOS key systems.
        super(licenseAcquisitionURL, headers, null);
    }

    public static class Builder {
        private final String licenseAcquisitionURL;
        private Map<String, String> headers;

        public Builder(String licenseAcquisitionURL) {
            this.licenseAcquisitionURL = licenseAcquisitionURL;
        }

        public Builder headers(Map<String, String> headers) {
            // Copies the map, so later changes the caller makes to its own map do not reach the
            // built settings. A null argument throws NullPointerException from the HashMap
            // constructor.
            this.headers = new HashMap<>(headers);
            return this;
        }

        public KeyOSKeySystemConfiguration build() {
            // headers is still null here if headers() was never called.
            return new KeyOSKeySystemConfiguration(licenseAcquisitionURL, headers);
        }
    }
}
