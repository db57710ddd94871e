/*
 * Describes the running app, OS and SDK for serialization, built by create() from Android Build
 * values. Set the companion names before calling create() to override its defaults.
 */
package com.velsarix.android.models

import android.os.Build
import com.velsarix.android.PNHelpers
import com.velsarix.android.util.BuildVersion
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PNTrackedEventSource(
    val application: String,
    val version: String,
    @SerialName("system_name")
    val systemName: String,
    @SerialName("system_version")
    val systemVersion: Int,
    val model: String,
    var library: String,
    @SerialName("library_version")
    var libraryVersion: String
) {
    companion object {
        /**
         * While null, create() reports the SDK name here; applicationVersion likewise falls back
         * to the SDK version.
         */
        internal var applicationName: String? = null
        internal var applicationVersion: String? = null

        fun create(): PNTrackedEventSource {
            // Only an empty base-OS string uses the fallback: API 33 and up ask PNHelpers, older
            // devices use Build.VERSION.RELEASE.
            val version = BuildVersion.getBaseOs().ifEmpty {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    PNHelpers.getOsVersion()
                else
                    Build.VERSION.RELEASE
            }
            return PNTrackedEventSource(
                application = applicationName ?: "velsarix-sdk-android",
                version = applicationVersion ?: "1.1.13",
                systemName = version,
                systemVersion = Build.VERSION.SDK_INT,
                model = Build.MODEL,
                library = "velsarix-sdk-android",
                libraryVersion = "1.1.13"
            )
        }
    }
}
