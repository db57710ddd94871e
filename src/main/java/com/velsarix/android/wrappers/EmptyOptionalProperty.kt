package com.velsarix.android.wrappers

/**
 * Represents an optional property that does not have a value.
 */
object EmptyOptionalProperty : OptionalProperty<Nothing>()
