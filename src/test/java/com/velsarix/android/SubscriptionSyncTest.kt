/*
 * Checks how the subscriber status follows changes made outside the SDK. The first test grants and
 * then denies POST_NOTIFICATIONS, triggers a recheck by a boot broadcast and by the app becoming
 * active, and expects the status, isEnabled and a tracked event to follow. The second writes the
 * stored dismissal record by hand and drives the evaluation timer callback, to see a dismissal
 * hold inside its cap and clear after it.
 */
package com.velsarix.android

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.work.WorkManager
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.services.BootReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowPlayServices::class])
class SubscriptionSyncTest : PushSdkTestBase() {
    @Test
    fun statusFollowsThePermissionChangedInSystemSettings() {
        val sdk = startSdk()
        // No permission has been granted yet.
        assertEquals(PNSubscriberStatus.NOT_DETERMINED, sdk.settings.subscriberStatus)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The boot broadcast enqueues the unique work counted on the next line.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("PNPermissionWorkRequest").get().size)
        assertEquals(PNSubscriberStatus.SUBSCRIBED, sdk.settings.subscriberStatus)
        awaitEvent("subscribed")

        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        sdk.handleApplicationDidBecomeActive()
        assertEquals(PNSubscriberStatus.DENIED, sdk.settings.subscriberStatus)
        assertFalse(sdk.isEnabled)
        awaitEvent("manual_unsubscribed")
    }

    @Test
    fun aDismissalHoldsForItsFrequencyCapAndIsClearedAfterIt() {
        val sdk = startSdk()
        val stored = sdk.sessionManager.lifetimeTracker.sessionData
        sdk.settings.isDismissed = true
        sdk.isEnabled = false
        // A timer that never starts; it only serves as the argument the evaluation callback takes.
        val tick = RepeatingTimer({}, autoStart = false)

        // The record is the dismissal time in milliseconds, then ||, then the cap in seconds:
        // dismissed just now with a 3600 s cap is still inside it.
        stored.setValue("sub_last_dismissed", "${System.currentTimeMillis()}||3600.0")
        sdk.subscriberStateEvaluationTimerDidAdvance(tick)
        assertEquals(PNSubscriberStatus.DISMISSED, sdk.settings.subscriberStatus)

        // Dismissed 7,200,000 ms (two hours) ago is past the one-hour cap, so the dismissal clears
        // and the SDK is enabled again.
        stored.setValue("sub_last_dismissed", "${System.currentTimeMillis() - 7_200_000}||3600.0")
        sdk.subscriberStateEvaluationTimerDidAdvance(tick)
        assertEquals(PNSubscriberStatus.NOT_DETERMINED, sdk.settings.subscriberStatus)
        assertTrue(sdk.isEnabled)
    }
}
