/*
 * Wraps a value held by an OptionalProperty; T is covariant, so a Present<String> can be used as
 * an OptionalProperty<Any?>.
 */
package com.velsarix.android.wrappers

data class Present<out T>(val value: T) : OptionalProperty<T>()
