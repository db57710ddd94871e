/*
 * The device form factor, either phone or tablet, with no JSON mapping.
 */
package com.velsarix.android.enums

enum class PNDeviceIdiom {
    PHONE, TABLET
}
