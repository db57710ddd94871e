package com.velsarix.android.wrappers;

/**
 * Base type for optional property wrappers.
 */
public abstract class OptionalProperty {
    /**
     * The marker argument is ignored, and this delegates to the no-argument constructor.
     */
    public OptionalProperty(int marker) {
        this();
    }

    public OptionalProperty() {
    }
}
