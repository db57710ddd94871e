package com.valsafen.android.api.source.ssai;

import com.valsafen.android.api.source.ssai.velnodex.VelnoDexLogLevelConfiguration;

/**
 * An SsaiDescription for VelnoDex SSAI.
 */
public class VelnoDexDescription extends SsaiDescription {

    private final VelnoDexLogLevelConfiguration logLevel;
    /**
     * Both fields are final and only set through the Builder, so an instance cannot change after
     * build.
     */
    private final StreamType streamType;

    public VelnoDexLogLevelConfiguration getLogLevel() {
        return logLevel;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    private VelnoDexDescription(StreamType streamType, VelnoDexLogLevelConfiguration logLevel) {
        super(SsaiIntegration.VELNODEX);
        this.streamType = streamType;
        this.logLevel = logLevel;
    }

    /**
     * Builder object for VelnoDex descriptions.
     */
    public static class Builder {

        /**
         * LIVE is the stream type when streamType is never called.
         */
        private StreamType streamType = StreamType.LIVE;
        /**
         * By default every log category is off, because the log builder's boolean fields start
         * false.
         */
        private VelnoDexLogLevelConfiguration logLevel = new VelnoDexLogLevelConfiguration.Builder()
                .build();

        @Deprecated
        public static VelnoDexDescription.Builder velnoDexDescription() {
            return new VelnoDexDescription.Builder();
        }

        /**
         * Build a new VelnoDex description.
         *
         * @return a new VelnoDexDescription
         * @see #velnoDexDescription()
         */
        public VelnoDexDescription build() {
            // Each call to build creates a new description from the builder's current values, so
            // one builder can produce several differing descriptions.
            return new VelnoDexDescription(
                    streamType,
                    logLevel
            );
        }

        /**
         * Set the custom logLevel configuration.
         *
         * @param logLevel the {@link VelnoDexLogLevelConfiguration}
         * @return the builder
         */
        public Builder logLevel(VelnoDexLogLevelConfiguration logLevel) {
            // A null argument is stored as given and replaces the all-off default.
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Sets the streamType
         *
         * @param streamType type of the VelnoDex stream
         * @return the builder
         */
        public Builder streamType(StreamType streamType) {
            this.streamType = streamType;
            return this;
        }
    }
}
