/*
 * Sets the launcher badge count. It broadcasts a BADGE_COUNT_UPDATE intent carrying the count to
 * every receiver that handles it, after a launcher has been looked up once and cached.
 */
package com.velsarix.android.badge

import android.content.Context
import android.content.Intent
import com.velsarix.android.Logger
import com.velsarix.android.PushSDK
import com.velsarix.android.badge.launchers.BroadcastBadgeLauncher

/**
 * Launch platform-specific badge count
 */
internal object PNBadge {
  private var launcher: BadgeLauncher? = null

  @JvmStatic
  fun setBadge(context: Context, count: Int): Result<Unit?> = synchronized(this) {
    kotlin.runCatching {
      if (launcher == null) {
        launcher = BadgeLauncherFinder.findLauncher(context)
      }

      launcher?.let {
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")

        intent.putExtra("badge_count", count)

        Logger.debug("========== SENDING INTENT ==========")

        BroadcastBadgeLauncher.sendBroadcastToReceivers(context, intent)
      }
    }.onFailure {
      PushSDK.getInstanceOrNull()?.eventManager?.trackError(it)

      it.message?.let { message -> Logger.error(message) }
    }
  }
}
