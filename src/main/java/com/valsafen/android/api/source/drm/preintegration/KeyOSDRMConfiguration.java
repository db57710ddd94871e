package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMIntegrationId;

public class KeyOSDRMConfiguration extends DRMPreIntegrationConfiguration {
    private KeyOSDRMConfiguration(KeyOSKeySystemConfiguration widevine, KeyOSKeySystemConfiguration playready) {
        super(DRMIntegrationId.KEYOS, widevine, playready);
    }

    public static class Builder {
        private KeyOSKeySystemConfiguration widevine;
        private KeyOSKeySystemConfiguration playready;

        public Builder widevine(KeyOSKeySystemConfiguration widevine) {
            this.widevine = widevine;
            return this;
        }

        public Builder playready(KeyOSKeySystemConfiguration playready) {
            this.playready = playready;
            return this;
        }

        public KeyOSDRMConfiguration build() {
            return new KeyOSDRMConfiguration(widevine, playready);
        }
    }
}
