/*
 * Robolectric shadow that makes GoogleApiAvailability always return ConnectionResult.SUCCESS;
 * tests enable it through the shadows list in @Config.
 */
package com.velsarix.android

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The test device has Google Play services; Robolectric has no Play services package to check.
 */
@Implements(GoogleApiAvailability::class)
class ShadowPlayServices {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}
