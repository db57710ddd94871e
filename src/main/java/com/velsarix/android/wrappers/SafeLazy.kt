/*
 * Creates a value on the first resolve and caches it, with a volatile read before locking so later
 * calls skip the lock.
 */
package com.velsarix.android.wrappers

import com.velsarix.android.InstanceCreator

abstract class SafeLazy<T>(creator: InstanceCreator<T>) {
    @Volatile
    private var cachedValue: T? = null

    // Released after the first successful creation
    private var initializer: ((Any?) -> T)? = creator

    fun resolve(arg: Any?): T {
        return cachedValue ?: synchronized(this) {
            // Once a value is cached, arg is ignored; if the creator throws, nothing is cached and
            // the next call retries.
            cachedValue ?: initializer!!(arg).also {
                cachedValue = it
                initializer = null
            }
        }
    }
}
