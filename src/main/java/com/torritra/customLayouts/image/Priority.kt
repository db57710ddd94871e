/*
 * Request priority values, set on ImageOptions.priority, which stays null when unset.
 */
package com.torritra.customLayouts.image

/**
 * Load priority of an image request; the names match Glide's priorities.
 */
enum class Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
