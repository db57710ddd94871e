/*
 * For example, products are sent under the "products" key and unknown items under "items".
 */
package com.velsarix.android.enums

/**
 * trackableKey is the event data key the items of this type are sent under.
 */
enum class PNECommItemType(val trackableKey: String) {
    EVENT("events"),
    PRODUCT("products"),
    UNKNOWN("items"),
}
