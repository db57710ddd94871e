/*
 * Holds the KeyOS DRM settings, built through the nested Builder. Only a Widevine key system can
 * be set; PlayReady is always passed to the base class as null.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMIntegrationId;

public class KeyOSDRMConfiguration extends DRMPreIntegrationConfiguration {
    private KeyOSDRMConfiguration(KeyOSKeySystemConfiguration widevine) {
        // The KEYOS id and a null PlayReady are fixed here; the private constructor leaves Builder
        // as the only way in.
        super(DRMIntegrationId.KEYOS, widevine, null);
    }

    public static class Builder {
        private KeyOSKeySystemConfiguration widevine;

        public Builder widevine(KeyOSKeySystemConfiguration widevine) {
            this.widevine = widevine;
            return this;
        }

        public KeyOSDRMConfiguration build() {
            // Passes whatever widevine holds, which is null if widevine() was never called.
            return new KeyOSDRMConfiguration(widevine);
        }
    }
}
