/*
 * Holds the disk caching choice read from ImageOptions.diskStrategy; null there means unset.
 */
package com.torritra.customLayouts.image

/**
 * Disk caching of a loaded image; SOURCE keeps the original fetched data.
 */
enum class CacheStrategy {
    SOURCE
}
