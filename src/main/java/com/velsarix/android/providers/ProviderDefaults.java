package com.velsarix.android.providers;

public abstract class ProviderDefaults {
    /**
     * Fixed value of zero shared as the default.
     */
    public static final int DEFAULT_VALUE = 0;
}
