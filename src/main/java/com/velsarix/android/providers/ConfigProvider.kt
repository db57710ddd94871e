/*
 * Supplies the application config to callers. A cached config that is not stale is handed back at
 * once. Otherwise the config is fetched over HTTP with the stored app key, decoded from JSON,
 * saved into settings and returned. When the fetched config has a small icon URL, the icon is
 * downloaded, resized for the screen density and saved to a file whose name goes into preferences,
 * and only then is completion called.
 */
package com.velsarix.android.providers

import android.graphics.Bitmap
import com.velsarix.android.HttpRequest
import com.velsarix.android.Logger
import com.velsarix.android.PNServerConfig
import com.velsarix.android.PreferenceStore
import com.velsarix.android.PushSDK
import com.velsarix.android.enums.HTTPMethod
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.extensions.JsonInstances
import com.velsarix.android.extensions.ScaleConverter
import com.velsarix.android.models.PNApplicationConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString

class ConfigProvider(
    val sdk: PushSDK
) {

    // region Internal

    fun fetchConfig(completion: (PNApplicationConfig) -> Unit, failure: (Throwable) -> Unit) {

        runBlocking {
            // The launch uses its own scope rather than runBlocking's, so runBlocking does not
            // wait for it: fetchConfig can return before either callback runs, and the callbacks
            // run on a Default dispatcher thread.
            CoroutineScope(Dispatchers.Default).launch {
                val config = sdk.settings.applicationConfig
                if (config != null && !config.isStale) {
                    completion(config)
                } else {
                    if (config != null && config.isStale)
                        Logger.instance.verbose("Cached Application Config is stale")

                    // Null when nothing is cached; otherwise the request receives whatever version
                    // the stale cached config carried.
                    val originVersion = config?.originVersion
                    val appKey = PreferenceStore.getString(sdk.settings.preferences, PNSettingsKey.APP_ID.key)
                    // Without an app key no URL can be built, so failure is reported and no
                    // request is made.
                    if (appKey == null) {
                        failure(Error("AppKey is null"))
                    } else {
                        // Non-blank, so the URL always ends in /native/android/config.
                        val configPath = "config"
                        HttpRequest(
                            context = sdk.applicationContext,
                            method = HTTPMethod.GET,
                            urlString = "${PNServerConfig.configBaseUrl}/domain-settings/$appKey/native/android" +
                                (if (configPath.isNotBlank()) "/$configPath" else ""),
                            originVersion = originVersion
                        ).execute({ result, _, originVersion ->
                            Logger.instance.verbose("Hydrated PNApplicationConfig from remote")
                            // The lambda's originVersion shadows the local one, so the stored
                            // config keeps the value the request passes back as its third
                            // argument, not the cached one.
                            val fetched = JsonInstances.defaultJson.decodeFromString<PNApplicationConfig>(result).apply { this.originVersion = originVersion }
                            sdk.settings.updateApplicationConfig(fetched)
                            // downloadBitmap runs synchronously and returns null instead of
                            // throwing, so completion below still runs after a failed icon
                            // download.
                            fetched.smallIconUrl?.let { iconUrl ->
                                ImageDownloader.downloadBitmap(
                                    context = sdk.applicationContext,
                                    fileUrl = iconUrl,
                                    iconPathSaver = { imageName -> sdk.settings.preferences.setValue(PNSettingsKey.NOTIFICATION_ICON_PATH.key, imageName) },
                                    bitmapResizer = { input ->
                                        val width = input.width
                                        val context = sdk.applicationContext
                                        val density = context.resources.displayMetrics.density
                                        // Map the screen density to a bucket, then to the target icon size
                                        val densityBucket = when {
                                            // Example: density 1.0 gives bucket 1, exactly 1.5
                                            // gives 2, 2.0 gives 3, 2.75 gives 4, and 3.5 falls
                                            // through to 5.
                                            density < 1.5f -> 1
                                            density == 1.5f -> 2
                                            density > 1.5f && density <= 2.0f -> 3
                                            density > 2.0f && density <= 3.0f -> 4
                                            else -> 5
                                        }
                                        val size = ScaleConverter.iconSize(densityBucket)
                                        if (width != size) {
                                            Logger.instance.debug("[${ConfigProvider::class.java}] Resizing bitmap to $size")
                                            // Only the width is compared, and the scaled result is
                                            // always square, size by size.
                                            Bitmap.createScaledBitmap(input, size, size, true)
                                        } else {
                                            Logger.instance.debug("[${ConfigProvider::class.java}] Using original ${input.width}")
                                            input
                                        }
                                    }
                                )
                            }
                            // Settings were updated above, so a later call finds this config
                            // cached until it goes stale.
                            completion(fetched)
                        }, failure)
                    }
                }
            }
        }
    }

    // endregion
}
