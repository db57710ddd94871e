/*
 * Serves as the base of the SSAI settings types, holding only which integration a subclass uses.
 */
package com.valsafen.android.api.source.ssai;

/**
 * How a source's ads are inserted server-side.
 */
public abstract class SsaiDescription {
    private final SsaiIntegration integration;

    protected SsaiDescription(SsaiIntegration integration) {
        this.integration = integration;
    }

    public SsaiIntegration getIntegration() {
        return integration;
    }
}
