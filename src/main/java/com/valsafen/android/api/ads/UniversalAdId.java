/*
 * Two getters form one universal ad id: the registry and the value.
 */
package com.valsafen.android.api.ads;

/**
 * A VAST universal ad id: the registry and the id in it.
 */
public interface UniversalAdId {
    String getUniversalAdIdRegistry();

    String getUniversalAdIdValue();
}
