/*
 * from yields only GRANTED or DENIED, so a DISMISSED response has to be chosen directly.
 */
package com.velsarix.android.enums

import android.content.pm.PackageManager

enum class PNPermissionResponse {
    GRANTED, DENIED, DISMISSED;

    companion object {
        /**
         * Maps a PackageManager permission result: granted stays granted, anything else is denied.
         */
        fun from(result: Int): PNPermissionResponse =
            if (result == PackageManager.PERMISSION_GRANTED) GRANTED else DENIED
    }
}
