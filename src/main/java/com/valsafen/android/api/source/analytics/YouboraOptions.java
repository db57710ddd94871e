package com.valsafen.android.api.source.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.internal.util.DataMap;

import java.util.HashMap;
import java.util.Map;

/**
 * An object used for configuring the Youbora integration
 * for the Android SDK.
 */
public class YouboraOptions extends DataMap implements AnalyticsDescription {

    /**
     * Both constructors put it, so this is YOUBORA.
     */
    @Override
    public @Nullable AnalyticsIntegration getIntegration() {
        // The cast assumes the stored value is an AnalyticsIntegration; a different value under
        // "integration" throws ClassCastException.
        return (AnalyticsIntegration) get("integration");
    }

    /**
     * Creates a new instance with the given account code.
     *
     * @param accountCode A Youbora account code. Every customer of Youbora needs
     *   a unique customer account code.
     * @deprecated Please use {@link Builder} instead.
     */
    @Deprecated
    public YouboraOptions(@NonNull String accountCode) {
        put("accountCode", accountCode);
        put("integration", AnalyticsIntegration.YOUBORA);
    }

    /**
     * The integration entry is written after the builder map, so it overrides any "integration"
     * key set through put.
     */
    private YouboraOptions(Map<String, Object> map) {
        super(map);
        put("integration", AnalyticsIntegration.YOUBORA);
    }

    /**
     * Builder for creating an instance of {@link YouboraOptions}.
     */
    public static class Builder {

        /**
         * Keys are Youbora parameter names; values are strings, string maps, or null.
         */
        private final Map<String, Object> map = new HashMap<>();

        /**
         * @deprecated Please use {@link #Builder(String)} instead.
         */
        @Deprecated
        @SuppressWarnings("unused")
        public static Builder youboraOptions() {
            return new Builder();
        }

        /**
         * Creates a builder which can be used to configure Youbora objects.
         *
         * @param accountCode A Youbora account code. Every customer of Youbora needs
         *   a unique customer account code.
         * @deprecated Please use {@link #Builder(String)} instead.
         */
        @Deprecated
        @SuppressWarnings("unused")
        public static Builder youboraOptions(@NonNull String accountCode) {
            return new Builder(accountCode);
        }

        /**
         * @deprecated Please use {@link #Builder(String)} instead.
         */
        @Deprecated
        public Builder() {
        }

        /**
         * The account code is stored under "accountCode", the same key the deprecated constructor
         * uses.
         */
        public Builder(@NonNull String accountCode) {
            map.put("accountCode", accountCode);
        }

        /**
         * Builds a new instance using the parameters provided to
         * the builder.
         */
        @NonNull
        public YouboraOptions build() {
            // The map is handed on as it stands; whether DataMap copies it is decided by DataMap.
            return new YouboraOptions(map);
        }

        /**
         * Sets the given parameter value for the given key.
         * The key corresponds to the Youbora parameter names.
         */
        @NonNull
        public Builder put(@NonNull String key, @Nullable String value) {
            // The same key set again replaces the earlier value, and a null value is stored
            // instead of removing the key.
            map.put(key, value);
            return this;
        }

        /**
         * Sets the given parameter value for the given key.
         * The key corresponds to the Youbora parameter names.
         * The value is a string map.
         */
        @NonNull
        public Builder put(@NonNull String key, @Nullable Map<String, String> value) {
            map.put(key, value);
            return this;
        }
    }
}
