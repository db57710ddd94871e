package com.valsafen.android.api.source.mediatailor;

import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.internal.source.SourceIntegration;

import java.util.Objects;

/**
 * A TypedSource specifically for Mediatailor SSAI.
 */
public class MediaTailorSource extends TypedSource {
    /**
     * The integration tag is fixed per class, so two sources of this type always agree on it; it
     * still takes part in equals and hashCode next to the inherited fields.
     */
    private final SourceIntegration integration = SourceIntegration.MEDIATAILOR;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Inherited fields, including the manifest URL, decide equality first; this class only
        // adds its integration tag.
        if (!super.equals(o)) return false;
        MediaTailorSource that = (MediaTailorSource) o;
        return integration == that.integration;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), integration);
    }

    private MediaTailorSource(String src) {
        // Only the manifest URL is passed on; every other inherited setting is left null or at
        // these fixed flags.
        super(src, null, null, null, false, true, null, null, null, null, null);
    }

    public static class Builder {
        /**
         * Stays null until src is called, and build passes it on without a check.
         */
        private String src;

        /**
         * Build a new MediaTailorSource.
         *
         * @return the MediaTailorSource
         */
        public MediaTailorSource build() {
            return new MediaTailorSource(src);
        }

        /**
         * Sets the URL for the Mediatailor manifest.
         *
         * @param src the Mediatailor manifest url
         * @return the builder
         */
        public Builder src(String src) {
            this.src = src;
            return this;
        }
    }
}
