/*
 * Keeps the SDK's stored subscriber status in line with the app's notification permission. On
 * Android 13 and above, schedulePermissionWork enqueues a unique PermissionWorker every 20 minutes
 * and then runs reconcilePermissionStatus once right away. reconcilePermissionStatus picks a
 * tracked event and a new status from the stored status and the current permission. When a change
 * is found, it requests a push token. The token callback then stores the token and authorization
 * status, notifies permission listeners on a change, enqueues the event and exits on denial.
 * Without an SDK instance, nothing happens.
 */
package com.velsarix.android.services

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.velsarix.android.PNHelpers
import com.velsarix.android.PushSDK
import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.enums.PNPermissionResponse
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNTrackedEvent
import java.util.concurrent.TimeUnit

fun schedulePermissionWork(context: Context) {
    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so on older devices
    // nothing is scheduled or checked.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val workManager = WorkManager.getInstance(context)
        val request = PeriodicWorkRequest.Builder(
            PermissionWorker::class.java,
            20,
            TimeUnit.MINUTES
        ).build()

        // REPLACE under one fixed unique name means repeated calls, for example one per boot,
        // leave a single periodic job instead of stacking several.
        workManager.enqueueUniquePeriodicWork(
            "PNPermissionWorkRequest",
            ExistingPeriodicWorkPolicy.REPLACE,
            request
        )

        // Run a permission check right away instead of waiting for the
        // first scheduled run.
        reconcilePermissionStatus(context)
    }
}

fun reconcilePermissionStatus(context: Context) {
    val velsarixInstance = PushSDK.getInstanceOrNull() ?: return
    val permissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
    // For example, stored SUBSCRIBED with permission DENIED yields MANUAL_UNSUBSCRIBED and status
    // DENIED. DENIED, DISMISSED or NOT_DETERMINED with GRANTED yields TOKEN_RECEIVED and
    // SUBSCRIBED. Every other combination yields (null, null).
    val (event, newSubscriberStatus) = when (velsarixInstance.settings.getSubscriberStatus()) {
        PNSubscriberStatus.SUBSCRIBED -> {
            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                Pair(null, null)
            } else {
                if (permissionStatus == PackageManager.PERMISSION_DENIED) {
                    val manualUnsubscribed = PNTrackedEvent.create(context, PNTrackedEventAction.MANUAL_UNSUBSCRIBED)
                    Pair(manualUnsubscribed, PNSubscriberStatus.DENIED)
                } else {
                    val unsubscribed = PNTrackedEvent.create(context, PNTrackedEventAction.UNSUBSCRIBED)
                    Pair(unsubscribed, PNSubscriberStatus.NOT_DETERMINED)
                    }
                }
            }
        PNSubscriberStatus.DENIED, PNSubscriberStatus.DISMISSED -> {
            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                val subscribe = PNTrackedEvent.create(context, PNTrackedEventAction.TOKEN_RECEIVED)
                Pair(subscribe, PNSubscriberStatus.SUBSCRIBED)
            } else {
                Pair(null, null)
            }
        }
        PNSubscriberStatus.NOT_DETERMINED -> {
            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                val subscribe = PNTrackedEvent.create(context, PNTrackedEventAction.TOKEN_RECEIVED)
                Pair(subscribe, PNSubscriberStatus.SUBSCRIBED)
            } else {
                Pair(null, null)
            }
        }
    }

    // Each branch sets both values or neither, so this block runs only when a status change was
    // detected.
    if (newSubscriberStatus != null && event != null) {
        // Everything below waits for the token callback; a null token leaves the stored token
        // unchanged and the rest still runs.
        PNHelpers.requestPushToken { token, error ->
            token?.let { velsarixInstance.settings.preferences.setValue(PNSettingsKey.TOKEN.key, it) }
            val previousAuthorizationStatus = velsarixInstance.settings.getAuthorizationStatus()
            // This comparison must come before the write below, which overwrites the stored
            // status; a missing value also counts as a change.
            if (previousAuthorizationStatus == null || previousAuthorizationStatus != permissionStatus) {
                velsarixInstance.permissionLifecycleCallbacks?.onPushSDKDidReceivePermissionStatusChange(
                    PNPermissionResponse.from(permissionStatus)
                )
            }
            velsarixInstance.settings.setPermissionCheckPending(false)
            velsarixInstance.settings.preferences.setValue(PNSettingsKey.AUTHORIZATION_STATUS.key, permissionStatus)
            velsarixInstance.eventManager.enqueueEvent(event)
            // Only a denial ends the SDK session; a grant just records the new status and event.
            if (permissionStatus == PackageManager.PERMISSION_DENIED) {
                velsarixInstance.handleExitWithReason(PNExitReason.PERMISSIONS_DENIED)
            }
        }
    }
}
