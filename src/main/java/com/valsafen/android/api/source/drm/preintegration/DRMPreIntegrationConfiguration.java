/*
 * Serves as the common base of the per-vendor DRM settings classes, each of which fixes its own
 * integration id.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

/**
 * DRM settings of a custom integration, or with no integration.
 */
public class DRMPreIntegrationConfiguration extends DRMConfiguration {
    /**
     * Protected, so only subclasses and this package create one; each vendor class passes its own
     * fixed id here.
     */
    protected DRMPreIntegrationConfiguration(DRMIntegrationId integration, KeySystemConfiguration widevine, KeySystemConfiguration playready) {
        super(integration, widevine, playready);
    }
}
