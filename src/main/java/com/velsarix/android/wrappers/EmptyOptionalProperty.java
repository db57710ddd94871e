package com.velsarix.android.wrappers;

/**
 * Represents an optional property that does not have a value.
 */
public final class EmptyOptionalProperty extends OptionalProperty {

    /**
     * Provides access to the singleton instance.
     */
    public static final EmptyOptionalProperty INSTANCE = new EmptyOptionalProperty();

    /**
     * Uses the marker constructor, which behaves the same as the no-argument one.
     */
    public EmptyOptionalProperty() {
        super(0);
    }

}
