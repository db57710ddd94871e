package com.velsarix.android.badge.launchers

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.velsarix.android.Logger
import com.velsarix.android.PushSDK
import com.velsarix.android.badge.BadgeLauncher

internal abstract class BroadcastBadgeLauncher : BadgeLauncher {
  companion object {
    /**
     * Send a broadcast intent to each receiver associated with an intent
     */
    @JvmStatic
    fun sendBroadcastToReceivers(context: Context, intent: Intent) {
      val packageManager = context.packageManager

      // API 33+ needs the ResolveInfoFlags overload; older versions pass int flags instead.
      val queryBroadcastReceiver = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        packageManager.queryBroadcastReceivers(
          intent,
          PackageManager.ResolveInfoFlags.of(0L),
        )
      } else {
        packageManager.queryBroadcastReceivers(intent, 0)
      }

      kotlin.runCatching {
        for (resolveInfo in queryBroadcastReceiver) {
          if (resolveInfo == null) {
            continue
          }

          // Each copy is aimed at a single package, so the broadcast is explicit for that
          // receiver.
          val getIntentWithNewPackage = Intent(intent).apply {
            // Uses the receiver's activityInfo.packageName, falling back to resolvePackageName;
            // if both are null, the copy is sent without a package restriction.
            `package` = resolveInfo.activityInfo?.packageName ?: resolveInfo.resolvePackageName
          }

          context.sendBroadcast(getIntentWithNewPackage)
        }
      }.onFailure {
        PushSDK.getInstanceOrNull()?.eventManager?.trackError(it)

        // On Android O and newer, retry once with the SDK's own badge action
        if (intent.action == "android.intent.action.BADGE_COUNT_UPDATE" &&
          android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
        ) {
          // Changes the caller's intent in place. The retry happens at most once, because the new
          // action no longer matches the check above.
          intent.action = "com.velsarix.android.BADGE_COUNT_UPDATE"

          sendBroadcastToReceivers(context, intent)
        } else {
          it.message?.let { message -> Logger.error(message) }
        }
      }
    }
  }
}
