package com.valsafen.android.api.source.ssai.velnodex;

/**
 * The VelnoDexLogLevelConfiguration class defines the VelnoDex logs configuration.
 */
public class VelnoDexLogLevelConfiguration {

    /**
     * Every flag is final, so a configuration cannot change once built; build a new one to change
     * logging.
     */
    private final boolean polling;
    private final boolean id3Tags;
    private final boolean parsing;
    private final boolean reports;
    private final boolean http;
    private final boolean rawXml;

    /**
     * Check if the HTTP of the VelnoDex logs is enabled.
     *
     * @return whether HTTP is logged
     */
    public boolean isHttpEnabled() {
        return http;
    }

    /**
     * Check if the ID3 tags of the VelnoDex logs is enabled.
     *
     * @return whether ID3 tags are logged
     */
    public boolean isId3TagsEnabled() {
        return id3Tags;
    }

    /**
     * Check if the parsing of the VelnoDex logs is enabled.
     *
     * @return whether parsing is logged
     */
    public boolean isParsingEnabled() {
        return parsing;
    }

    /**
     * Check if the polling of the VelnoDex logs is enabled.
     *
     * @return whether polling is logged
     */
    public boolean isPollingEnabled() {
        return polling;
    }

    /**
     * Check if the raw XML of the VelnoDex logs is enabled.
     *
     * @return whether raw XML is logged
     */
    public boolean isRawXmlEnabled() {
        return rawXml;
    }

    /**
     * Check if the reports of the VelnoDex logs is enabled.
     *
     * @return whether reports are logged
     */
    public boolean isReportsEnabled() {
        return reports;
    }

    /**
     * The arguments come in the order polling, id3Tags, parsing, reports, http, rawXml, which
     * differs from the order of the getters and setters. Keep build matching this order, because
     * swapping two booleans would still compile.
     */
    private VelnoDexLogLevelConfiguration(boolean polling, boolean id3Tags, boolean parsing, boolean reports, boolean http, boolean rawXml) {
        this.polling = polling;
        this.id3Tags = id3Tags;
        this.parsing = parsing;
        this.reports = reports;
        this.http = http;
        this.rawXml = rawXml;
    }

    /**
     * Builder class can be used to build a custom VelnoDexLogLevelConfiguration instance.
     */
    public static class Builder {

        /**
         * Java defaults these booleans to false, so any category that is not set stays disabled.
         */
        private boolean polling;
        private boolean id3Tags;
        private boolean parsing;
        private boolean reports;
        private boolean http;
        private boolean rawXml;

        @Deprecated
        public static VelnoDexLogLevelConfiguration.Builder velnoDexLogLevelConfiguration() {
            return new VelnoDexLogLevelConfiguration.Builder();
        }

        /**
         * Build a new VelnoDex logs configuration.
         *
         * @return a new VelnoDex logs configuration.
         * @see #velnoDexLogLevelConfiguration()
         */
        public VelnoDexLogLevelConfiguration build() {
            // The argument order must match the private constructor, since all six parameters are
            // booleans and a swap would not be caught.
            return new VelnoDexLogLevelConfiguration(polling, id3Tags, parsing, reports, http, rawXml);
        }

        /**
         * Sets the HTTP logs enabled.
         *
         * @param http value to enable or disable HTTP logs
         * @return the builder
         */
        public Builder http(boolean http) {
            this.http = http;
            return this;
        }

        /**
         * Sets the ID3 tags logs enabled.
         *
         * @param id3Tags value to enable or disable ID3 tags logs
         * @return the builder
         */
        public Builder id3Tags(boolean id3Tags) {
            this.id3Tags = id3Tags;
            return this;
        }

        /**
         * Sets the Parsing logs enabled.
         *
         * @param parsing value to enable or disable parsing logs
         * @return the builder
         */
        public Builder parsing(boolean parsing) {
            this.parsing = parsing;
            return this;
        }

        /**
         * Sets the Polling logs enabled.
         *
         * @param polling value to enable or disable polling logs
         * @return the builder
         */
        public Builder polling(boolean polling) {
            this.polling = polling;
            return this;
        }

        /**
         * Sets the raw XML logs enabled.
         *
         * @param rawXml value to enable or disable raw XML logs
         * @return the builder
         */
        public Builder rawXml(boolean rawXml) {
            this.rawXml = rawXml;
            return this;
        }

        /**
         * Sets the reports logs enabled.
         *
         * @param reports value to enable or disable reports logs
         * @return the builder
         */
        public Builder reports(boolean reports) {
            this.reports = reports;
            return this;
        }
    }
}
