/*
 * Immutable holder of one flag fixed at construction. ValsaFenView makes one from the
 * adGoogleImaNative attribute only when that attribute is set.
 */
package com.valsafen.android.api.ads;

/**
 * Google IMA settings: whether ads play through the native IMA SDK instead of IMA in the page.
 */
public class GoogleImaConfiguration {
    private final boolean useNativeIma;

    public GoogleImaConfiguration(boolean useNativeIma) {
        this.useNativeIma = useNativeIma;
    }

    public boolean usingNativeIma() {
        return useNativeIma;
    }
}
