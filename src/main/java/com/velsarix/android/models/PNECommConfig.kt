package com.velsarix.android.models

import com.velsarix.android.enums.PNECommItemType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Event Commerce Config
 *
 * Model used to configure an Ecommerce event.
 *
 * @property itemTypeRawValue Optional item type.
 */
@Serializable
data class PNECommConfig(
    @SerialName(value = "item_type")
    internal val itemTypeRawValue: String = "unknown",
) {
    /**
     * Item Type [PNECommItemType]
     */
    val itemType get() =
        when (itemTypeRawValue.uppercase()) {
            "EVENT" -> PNECommItemType.EVENT
            "PRODUCT" -> PNECommItemType.PRODUCT
            else -> PNECommItemType.UNKNOWN
        }

    /**
     * Empty companion kept so extension functions can attach to the type. itemType matches
     * case-insensitively, so "product" maps to PRODUCT; any other value, including the "unknown"
     * default, maps to UNKNOWN.
     */
    companion object { }

    /**
     * Converts this object to a simple map [HashMap] of objects.
     */
    fun toSimpleObject(): Map<String, *> = hashMapOf (
        "itemType" to itemTypeRawValue,
    )
}
