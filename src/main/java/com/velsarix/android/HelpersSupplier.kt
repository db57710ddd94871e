/*
 * Supplier that builds a new PNHelpers on each call; instance is one shared supplier object.
 */
package com.velsarix.android

internal class HelpersSupplier : () -> PNHelpers {
    override fun invoke(): PNHelpers {
        return PNHelpers.create()
    }

    companion object {
        val instance = HelpersSupplier()
    }
}
