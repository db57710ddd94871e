package com.velsarix.android.models

import kotlinx.serialization.Serializable

/**
 * PNECommItem
 *
 * Model used to express a single item within an ecommerce event.
 *
 * @property id Identifier of the item.
 * @property quantity Quantity of a particular product being purchased.
 */
@Serializable
data class PNECommItem(
    val id: String,
    val quantity: Int
) {
    /**
     * Empty companion kept so extension functions can attach to the type. The quantity field is
     * not range-checked, so zero or negative values pass through to the map.
     */
    companion object { }

    /**
     * Converts this object to a simple map [HashMap] of objects.
     */
    fun toSimpleObject(): Map<String, *> = hashMapOf (
        "id" to id,
        "quantity" to quantity,
    )
}
