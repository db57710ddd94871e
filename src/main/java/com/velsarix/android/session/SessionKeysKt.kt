/*
 * Builds a store's preference name as "PNSession" followed by its scope's name.
 */
package com.velsarix.android.session

val SessionScopeProvider.storageKey
    get() = "PNSession${getScope().name}"
