/*
 * Holds MOAT analytics settings (a namespace, an optional partner code, two opt-out flags and a
 * logging flag) assembled through the nested Builder. The Builder fixes the namespace and partner
 * code when it is created, lets the three booleans be set, and build() hands all five to the
 * private constructor. Four fields are transient, so serializers that honor that modifier keep
 * only partnerCode and the integration constant, while equals and hashCode still compare every
 * field.
 */
package com.valsafen.android.api.source.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public class MoatOptions implements AnalyticsDescription {

    /**
     * transient, like the next two flags and namespace; the constructor always overwrites this
     * false initializer with the Builder's value.
     */
    private transient boolean disableAdIdCollection = false;

    private transient boolean disableLocationServices = false;

    private transient boolean loggingEnabled = false;

    /**
     * Non-transient and fixed to MOAT for every instance.
     */
    @SuppressWarnings("unused")
    private final AnalyticsIntegration integration = AnalyticsIntegration.MOAT;

    /**
     * The MOAT namespace.
     */
    private transient String namespace;

    /**
     * The Partner code associated with your account.
     */
    private String partnerCode;

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MoatOptions that = (MoatOptions) o;
        // Compares all six fields, transient ones included, so two options that differ only in
        // loggingEnabled are not equal.
        return disableAdIdCollection == that.disableAdIdCollection &&
                disableLocationServices == that.disableLocationServices &&
                loggingEnabled == that.loggingEnabled &&
                integration == that.integration &&
                Objects.equals(namespace, that.namespace) &&
                Objects.equals(partnerCode, that.partnerCode);
    }

    @NonNull
    @Override
    public AnalyticsIntegration getIntegration() {
        return integration;
    }

    @NonNull
    public String getNamespace() {
        return namespace;
    }

    @Nullable
    public String getPartnerCode() {
        return partnerCode;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, keeping equal options in the same hash
        // bucket.
        return Objects.hash(integration, disableAdIdCollection, disableLocationServices, loggingEnabled, namespace, partnerCode);
    }

    public boolean isAdIdCollectionDisabled() {
        return disableAdIdCollection;
    }

    public boolean isLocationServicesDisabled() {
        return disableLocationServices;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Moat parameters
     *
     * @param namespace                the MOAT namespace
     * @param partnerCode              The Partner code associated with your account. (optional)
     * @param disableAdIdCollection    (optional) cf. {@link Builder#disableAdIdCollection(boolean)}
     * @param disableLocationServices  (optional) cf. {@link Builder#disableLocationServices(boolean)}
     * @param moatLoggingEnabled       (optional) cf. {@link Builder#loggingEnabled(boolean)}
     */
    private MoatOptions(@NonNull String namespace,
                       @Nullable String partnerCode,
                       boolean disableAdIdCollection,
                       boolean disableLocationServices,
                       boolean moatLoggingEnabled) {
        this.namespace = namespace;
        this.partnerCode = partnerCode;
        this.disableAdIdCollection = disableAdIdCollection;
        this.disableLocationServices = disableLocationServices;
        // The parameter moatLoggingEnabled is stored in loggingEnabled, which isLoggingEnabled
        // reads back.
        this.loggingEnabled = moatLoggingEnabled;
    }


    /**
     * A builder for {@link MoatOptions} object.
     */
    public static class Builder {

        /**
         * namespace is final and partnerCode has no setter, so both are fixed by the constructor.
         * The three flags default to false, so a Builder with no flag calls builds options with ad
         * ID collection and location services not disabled and logging off.
         */
        private final String namespace;
        private boolean disableAdIdCollection = false;
        private String partnerCode;
        private boolean disableLocationServices = false;
        private boolean loggingEnabled = false;

        /**
         * Creates a builder for MOAT settings.
         */
        public Builder(@NonNull String namespace, @Nullable String partnerCode) {
            this.namespace = namespace;
            this.partnerCode = partnerCode;
        }

        @NonNull
        public MoatOptions build() {
            // Argument order matches the private constructor: namespace, partnerCode, then the
            // three flags.
            return new MoatOptions(namespace, partnerCode, disableAdIdCollection, disableLocationServices, loggingEnabled);
        }

        /**
         * Optional
         */
        @NonNull
        public Builder disableAdIdCollection(boolean disableAdIdCollection) {
            // Each flag setter overwrites the previous value and returns this for chaining; the
            // last value set before build() wins.
            this.disableAdIdCollection = disableAdIdCollection;
            return this;
        }

        /**
         * Optional
         */
        @NonNull
        public Builder disableLocationServices(boolean disableLocationServices) {
            this.disableLocationServices = disableLocationServices;
            return this;
        }

        /**
         * Optional
         */
        @NonNull
        public Builder loggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }
    }
}
