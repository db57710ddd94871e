/*
 * The two orientations a DismissCallbacks receiver is told about on rotation.
 */
package com.velsarix.android

enum class DisplayOrientation {
    LANDSCAPE, PORTRAIT
}
