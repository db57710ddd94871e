package com.velsarix.android.wrappers

import kotlinx.serialization.Serializable

/**
 * Base type for optional property wrappers.
 */
@Serializable(with = OptionalPropertySerializer::class)
abstract class OptionalProperty<out T>
