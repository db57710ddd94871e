package com.valsafen.android.api.source.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * General Agama analytics configuration.
 * Source-specific settings (see {@link AgamaSourceConfiguration}) need to be configured separately
 * for each source.
 */
public class AgamaPlayerConfiguration implements AnalyticsDescription {

    /**
     * The field is never read by name in this class, but it is still compared in equals and
     * hashCode, and a Gson serializer would write it under the "agama" name its enum constant
     * declares.
     */
    @SuppressWarnings("unused")
    private final AnalyticsIntegration integration = AnalyticsIntegration.AGAMA;

    /**
     * Analytics configuration. cf. the constructor for further details.
     */
    private final String config;
    /**
     * Logging level.
     */
    private final AgamaLogLevel logLevel;
    /**
     * Application name.
     */
    private final String application;
    private final String applicationVersion;
    private final String userAccountID;

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AgamaPlayerConfiguration that = (AgamaPlayerConfiguration) o;
        // Calling equals on config directly assumes it is non-null; a Builder given a null config
        // would make this throw instead of returning false.
        return integration == that.integration &&
                config.equals(that.config) &&
                logLevel == that.logLevel &&
                Objects.equals(application, that.application) &&
                Objects.equals(applicationVersion, that.applicationVersion) &&
                Objects.equals(userAccountID, that.userAccountID);
    }

    /**
     * The annotation promises non-null, yet the builder never requires application to be set, so
     * this returns null when application() was not called.
     */
    @NonNull
    public String getApplication() {
        return application;
    }

    @Nullable
    public String getApplicationVersion() {
        return applicationVersion;
    }

    @NonNull
    public String getConfig() {
        return config;
    }

    @Override
    @NonNull
    public AnalyticsIntegration getIntegration() {
        return integration;
    }

    @Nullable
    public AgamaLogLevel getLogLevel() {
        return logLevel;
    }

    @Nullable
    public String getUserAccountID() {
        return userAccountID;
    }

    @Override
    public int hashCode() {
        // The field list must match equals so that equal configurations share a hash code.
        return Objects.hash(integration, config, logLevel, application, applicationVersion, userAccountID);
    }

    /**
     * Constructs an Agama configuration.
     *
     * @param config               (mandatory) The analytics configuration.
     *                             The simplest version looks like: 'Argama.collector=http://serverurl'
     * @param logLevel             (optional) cf. {@link Builder#logLevel(AgamaLogLevel)}.
     * @param application          cf. {@link Builder#application(String)}.
     * @param applicationVersion   (optional) cf. {@link Builder#applicationVersion(String)}.
     * @param userAccountID        (optional)
     */
    private AgamaPlayerConfiguration(@NonNull String config,
                                     @Nullable AgamaLogLevel logLevel,
                                     @NonNull String application,
                                     @Nullable String applicationVersion,
                                     @Nullable String userAccountID) {
        // Values are stored as given; nothing here checks them for null or for format.
        this.config = config;
        this.logLevel = logLevel;
        this.application = application;
        this.applicationVersion = applicationVersion;
        this.userAccountID = userAccountID;
    }

    /**
     * Builder for creating an instance of {@link AgamaPlayerConfiguration}.
     */
    public static class Builder {

        /**
         * Only config is fixed at construction; every other field may be left unset and stays
         * null.
         */
        private final String config;
        private @Nullable AgamaLogLevel logLevel;
        private @Nullable String application;
        private @Nullable String applicationVersion;
        private @Nullable String userAccountID;

        /**
         * Constructor for Agama analytics configuration.
         *
         * @param config (mandatory) This is the (Agama) specific configuration.
         *               The simplest version looks like: 'Argama.collector=http://serverurl'
         */
        public Builder(@NonNull String config) {
            this.config = config;
        }

        /**
         * @see #Builder(String)
         */
        @Deprecated
        @SuppressWarnings("unused")
        public static Builder agamaPlayerConfiguration(@NonNull String config) {
            return new Builder(config);
        }

        /**
         * Application name.
         */
        @NonNull
        public Builder application(@NonNull String application) {
            this.application = application;
            return this;
        }

        /**
         * Optional version for the given application.
         */
        @NonNull
        public Builder applicationVersion(@NonNull String applicationVersion) {
            this.applicationVersion = applicationVersion;
            return this;
        }

        @NonNull
        public AgamaPlayerConfiguration build() {
            // Each call makes a new instance from the current builder state, so later setter calls
            // do not change configurations already built.
            return new AgamaPlayerConfiguration(config, logLevel, application, applicationVersion, userAccountID);
        }

        /**
         * Optionally, a log level can be specified.
         */
        @NonNull
        public Builder logLevel(@Nullable AgamaLogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Unlike the other optional values, userAccountID has no matching constructor argument
         * description in the builder and is simply passed through.
         */
        @NonNull
        public Builder userAccountID(@NonNull String userAccountID) {
            this.userAccountID = userAccountID;
            return this;
        }
    }
}
