/*
 * Base of the linear, non-linear and Google IMA ad interfaces, giving an id and an integration
 * kind.
 */
package com.valsafen.android.api.ads;

import com.valsafen.android.api.event.ads.AdIntegrationKind;

/**
 * An ad; its type is "linear" or "nonlinear".
 */
public interface Ad {
    String getId();

    String getType();

    AdIntegrationKind getIntegration();
}
