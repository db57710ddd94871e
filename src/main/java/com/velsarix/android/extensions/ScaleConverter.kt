/*
 * Out-of-range buckets are clamped: 0 gives 24, 3 gives 48, and 9 acts as 5, giving 96.
 */
package com.velsarix.android.extensions

/**
 * Notification small icon sizes: 24 dp scaled by the density bucket (1 = mdpi ... 5 = xxxhdpi).
 */
internal object ScaleConverter {
    private val scales = doubleArrayOf(1.0, 1.5, 2.0, 3.0, 4.0)

    fun iconSize(densityBucket: Int): Int =
        (24 * scales[densityBucket.coerceIn(1, scales.size) - 1]).toInt()
}
