/*
 * Maps one DRMConfiguration to a ContentProtectionIntegration, whose two hooks then shape that
 * source's license requests and responses.
 */
package com.valsafen.android.api.contentprotection;

import com.valsafen.android.api.source.drm.DRMConfiguration;

/**
 * Builds the integration for a source's DRM configuration.
 */
public interface ContentProtectionIntegrationFactory {
    ContentProtectionIntegration build(DRMConfiguration configuration);
}
