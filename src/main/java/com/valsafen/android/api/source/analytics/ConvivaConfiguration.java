package com.valsafen.android.api.source.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * A frozen Conviva setup; the builder supplies every value and none can change after build.
 */
public class ConvivaConfiguration implements AnalyticsDescription {

    @SuppressWarnings("unused")
    private final AnalyticsIntegration integration = AnalyticsIntegration.CONVIVA;

    /**
     * Your gateway-specific customer key.
     */
    private final String customerKey;

    /**
     * The metadata relative to the current content.
     */
    private final ConvivaContentMetadata contentMetadata;

    /**
     * Your player heartbeat interval.
     */
    private final int heartbeatInterval;

    /**
     * The gateway URL, with access to your Conviva account.
     */
    private final String gatewayUrl;

    /**
     * Whether content play sessions are started/ended manually.
     * Default: false
     */
    private final boolean manualSessionControl;

    /**
     * Booleans and ints are compared directly, while the reference fields use a null-safe check,
     * so unset optional values still compare.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConvivaConfiguration that = (ConvivaConfiguration) o;
        return heartbeatInterval == that.heartbeatInterval &&
                manualSessionControl == that.manualSessionControl &&
                integration == that.integration &&
                Objects.equals(customerKey, that.customerKey) &&
                Objects.equals(contentMetadata, that.contentMetadata) &&
                Objects.equals(gatewayUrl, that.gatewayUrl);
    }

    @NonNull
    public ConvivaContentMetadata getContentMetadata() {
        return contentMetadata;
    }

    @NonNull
    public String getCustomerKey() {
        return customerKey;
    }

    @Nullable
    public String getGatewayUrl() {
        return gatewayUrl;
    }

    /**
     * When the builder never set this, it holds the int default 0.
     */
    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    @NonNull
    @Override
    public AnalyticsIntegration getIntegration() {
        return integration;
    }

    @Override
    public int hashCode() {
        // Keep the hashed fields identical to those compared in equals.
        return Objects.hash(integration, customerKey, contentMetadata, heartbeatInterval, gatewayUrl, manualSessionControl);
    }

    public boolean isManualSessionControl() {
        return manualSessionControl;
    }

    /**
     * Constructs a Conviva configuration.
     *
     * @param customerKey
     * @param contentMetadata
     * @param heartbeatInterval (optional) cf. {@link Builder#heartbeatInterval(int)}.
     * @param gatewayUrl (optional) cf. {@link Builder#gatewayUrl(String)}.
     * @param manualSessionControl (optional) cf. {@link Builder#manualSessionControl(boolean)}.
     */
    private ConvivaConfiguration(@NonNull String customerKey,
                                 @NonNull ConvivaContentMetadata contentMetadata,
                                 int heartbeatInterval,
                                 @Nullable String gatewayUrl,
                                 boolean manualSessionControl) {
        this.customerKey = customerKey;
        this.contentMetadata = contentMetadata;
        this.heartbeatInterval = heartbeatInterval;
        this.gatewayUrl = gatewayUrl;
        this.manualSessionControl = manualSessionControl;
    }

    /**
     * A builder for {@link ConvivaConfiguration} object.
     */
    public static class Builder {

        private String customerKey;
        private ConvivaContentMetadata contentMetadata;
        /**
         * Zero and false are used for the heartbeat interval and manual session control when their
         * setters are never called.
         */
        private int heartbeatInterval;
        private String gatewayUrl;
        private boolean manualSessionControl;

        /**
         * A Conviva configuration. Below the essential parameters are enumerated.
         * You should however take a look at the {@link Builder} for other available properties.
         *
         * @param customerKey     (mandatory) Your gateway-specific customer key.
         * @param contentMetadata (mandatory)
         */
        public Builder(@NonNull String customerKey, @NonNull ConvivaContentMetadata contentMetadata) {
            // Neither required argument is checked for null here.
            this.customerKey = customerKey;
            this.contentMetadata = contentMetadata;
        }

        @NonNull
        public ConvivaConfiguration build() {
            return new ConvivaConfiguration(customerKey, contentMetadata, heartbeatInterval, gatewayUrl, manualSessionControl);
        }

        /**
         * Optional. The gateway URL, with access to your Conviva account.
         * This is an advanced setting that you most probably never should change.
         */
        @NonNull
        public Builder gatewayUrl(@NonNull String gatewayUrl) {
            this.gatewayUrl = gatewayUrl;
            return this;
        }

        /**
         * Optional. The player heartbeat interval.
         */
        @NonNull
        public ConvivaConfiguration.Builder heartbeatInterval(int heartbeatInterval) {
            // Any int is accepted, zero or negative included, with no range check.
            this.heartbeatInterval = heartbeatInterval;
            return this;
        }

        /**
         * Optional. Set {@code manualSessionControl} to {@code true} to
         * manually start/end each single content play session.
         */
        @NonNull
        public Builder manualSessionControl(boolean manualSessionControl) {
            this.manualSessionControl = manualSessionControl;
            return this;
        }
    }
}
