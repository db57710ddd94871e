/*
 * Immutable player view settings, made only through the nested Builder. Each setter stores one
 * value and returns the builder for chaining. build hands every stored value to the
 * ValsaFenConfigInternal constructor positionally, together with three fixed nulls. Values never
 * set keep the defaults given in the field initializers.
 */
package com.valsafen.android.api;

import com.valsafen.android.api.ads.AdsConfiguration;
import com.valsafen.android.api.cast.CastStrategy;
import com.valsafen.android.api.pip.PipConfiguration;
import com.valsafen.android.api.source.analytics.AnalyticsDescription;
import com.valsafen.android.api.ui.UIConfiguration;
import com.valsafen.android.internal.util.ValsaFenConfigInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings a player view is made with; the same settings as ValsaFenConfigInternal, built
 * with a Builder.
 */
public class ValsaFenConfig extends ValsaFenConfigInternal {

    /**
     * Private, so build is the only way to make a config; the argument order must match the
     * superclass constructor exactly.
     */
    private ValsaFenConfig(Builder b) {
        super(b.chromeless, b.defaultCss, b.cssPaths, b.jsPaths, b.jsPathsPre, b.analytics, b.ads, b.ui,
                b.castStrategy, b.liveOffset, b.multiSession, b.hlsDateRange, null, null, null, b.pipConfiguration);
    }

    public static class Builder {
        private boolean chromeless;
        /**
         * Default CSS is on unless turned off.
         */
        private boolean defaultCss = true;
        /**
         * The path lists start empty rather than null, so an unset list reaches the config as an
         * empty list.
         */
        private List<String> cssPaths = new ArrayList<>();
        private List<String> jsPaths = new ArrayList<>();
        private List<String> jsPathsPre = new ArrayList<>();
        private List<AnalyticsDescription> analytics = new ArrayList<>();
        /**
         * Without an ads call, the ads come from an AdsConfiguration builder with nothing set.
         */
        private AdsConfiguration ads = new AdsConfiguration.Builder().build();
        /**
         * Stays null when no UI configuration is given.
         */
        private UIConfiguration ui;
        /**
         * Casting defaults to MANUAL; ValsaFenView builds no Chromecast only for DISABLED.
         */
        private CastStrategy castStrategy = CastStrategy.MANUAL;
        /**
         * Boxed so null can mean no live offset, distinct from an offset of 0.
         */
        private Double liveOffset;
        private boolean multiSession;
        /**
         * Boxed so null means unset, distinct from false; ValsaFenView sets it only when the
         * attribute is present.
         */
        private Boolean hlsDateRange;
        private PipConfiguration pipConfiguration;

        public Builder chromeless(boolean chromeless) {
            this.chromeless = chromeless;
            return this;
        }

        public Builder defaultCss(boolean defaultCss) {
            this.defaultCss = defaultCss;
            return this;
        }

        public Builder cssPaths(List<String> cssPaths) {
            // Copies the argument, so later changes to the caller's list do not reach the builder;
            // a null list throws NullPointerException.
            this.cssPaths = new ArrayList<>(cssPaths);
            return this;
        }

        public Builder jsPaths(List<String> jsPaths) {
            this.jsPaths = new ArrayList<>(jsPaths);
            return this;
        }

        public Builder jsPathsPre(List<String> jsPathsPre) {
            this.jsPathsPre = new ArrayList<>(jsPathsPre);
            return this;
        }

        public Builder analytics(List<? extends AnalyticsDescription> analytics) {
            // Copying also widens a list of any AnalyticsDescription subtype to the field's
            // element type.
            this.analytics = new ArrayList<>(analytics);
            return this;
        }

        public Builder ads(AdsConfiguration ads) {
            this.ads = ads;
            return this;
        }

        public Builder ui(UIConfiguration ui) {
            this.ui = ui;
            return this;
        }

        public Builder castStrategy(CastStrategy castStrategy) {
            this.castStrategy = castStrategy;
            return this;
        }

        public Builder liveOffset(Double liveOffset) {
            this.liveOffset = liveOffset;
            return this;
        }

        public Builder multiSession(boolean multiSession) {
            this.multiSession = multiSession;
            return this;
        }

        public Builder hlsDateRange(Boolean hlsDateRange) {
            this.hlsDateRange = hlsDateRange;
            return this;
        }

        public Builder pipConfiguration(PipConfiguration pipConfiguration) {
            this.pipConfiguration = pipConfiguration;
            return this;
        }

        public ValsaFenConfig build() {
            return new ValsaFenConfig(this);
        }
    }
}
