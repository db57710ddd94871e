package com.velsarix.android

/**
 * Builds the value a SafeLazy holds, from the argument of its first resolve.
 */
typealias InstanceCreator<T> = (Any?) -> T
