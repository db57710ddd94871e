/*
 * Returns the base OS build string on API 23 and up, and an empty string on older releases.
 */
package com.velsarix.android.util

import android.os.Build

object BuildVersion {
    fun getBaseOs(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            Build.VERSION.BASE_OS
        else ""
    }
}
