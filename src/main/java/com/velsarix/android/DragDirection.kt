/*
 * Vertical drag directions; only up and down are distinguished.
 */
package com.velsarix.android

enum class DragDirection {
    UP, DOWN
}
