/*
 * Picks a badge launcher by listing home-screen activities, moving the default home app to the
 * front, and checking that list against candidate launcher classes. For each home package the
 * candidate classes are tried in order. The first class that instantiates is returned only when
 * the package is one of three fixed names. Otherwise, or when the app has no launch intent, a new
 * FallbackBadgeLauncher is returned.
 */
package com.velsarix.android.badge

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import com.velsarix.android.badge.launchers.FallbackBadgeLauncher
import com.velsarix.android.badge.launchers.LegacyBadgeLauncher
import com.velsarix.android.badge.launchers.SamsungBadgeLauncher
import com.velsarix.android.badge.launchers.ShortcutBadgeLauncher
import java.util.Collections

internal object BadgeLauncherFinder {
  /**
   * Order matters: for a matching home package the earliest class that instantiates wins.
   */
  private val launcherClasses = listOf(
    LegacyBadgeLauncher::class.java,
    ShortcutBadgeLauncher::class.java,
    SamsungBadgeLauncher::class.java,
    FallbackBadgeLauncher::class.java,
  )

  /**
   * Find a launcher based on the device's home applications
   *
   * @param context The current app [Context]
   *
   * @return A launcher compatible with the device or a [FallbackBadgeLauncher] if not found
   */
  fun findLauncher(context: Context): BadgeLauncher {
    /**
     * Set [ResolveInfo] for topmost application
     */
    val topmostApplication = run {
      /**
       * Launch intent of the current app
       */
      val getActiveApp = context.packageManager.getLaunchIntentForPackage(context.packageName)
        ?: return@run emptyList<ResolveInfo>()

      val componentName = getActiveApp.component

      /**
       * Get all possible applications
       */
      val possibleApplications = Intent(Intent.ACTION_MAIN).apply {
        addCategory(Intent.CATEGORY_HOME)
      }

      // API 33 and above use the ResolveInfoFlags overload; older releases take int flags.
      val resolveInfo = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        context.packageManager.queryIntentActivities(
          possibleApplications,
          PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()),
        )
      } else {
        context.packageManager.queryIntentActivities(possibleApplications, 0)
      }

      val defaultResolveInfo =
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
          context.packageManager.resolveActivity(
            possibleApplications,
            PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()),
          )
        } else {
          context.packageManager.resolveActivity(possibleApplications, PackageManager.MATCH_DEFAULT_ONLY)
        }

      /**
       * Move the default home application to the front
       */
      resolveInfo.also {
        if (defaultResolveInfo != null) {
          var position = 0

          // Keeps the last index whose package matches. With no match, position stays 0 and the
          // swap changes nothing. For [A, B, C] with default C, the swap yields [C, B, A].
          for (i in resolveInfo.indices) {
            if (resolveInfo[i].activityInfo.packageName == defaultResolveInfo.activityInfo.packageName) {
              position = i
            }
          }

          Collections.swap(resolveInfo, 0, position)
        }
      }
    }

    // Home packages are checked in list order, so the default home app is checked first.
    for (resolveInfo in topmostApplication) {
      val providerPackage = resolveInfo.activityInfo.packageName

      for (launcherClass in launcherClasses) {
        // Skip LegacyBadgeLauncher on newer SDKs
        if (launcherClass === LegacyBadgeLauncher::class.java) {
          // LegacyBadgeLauncher is considered only up to Lollipop (API 21).
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            continue
          }
        }

        // Reflection needs a no-argument constructor; any failure yields null and the next class
        // is tried.
        val badgeLauncher = kotlin.runCatching {
          val launcher = launcherClass.newInstance()

          launcher
        }.getOrNull()

        if (badgeLauncher != null && providerPackage in listOf(
            "fr.neamar.kiss",
            "com.quaap.launchtime",
            "com.quaap.launchtime_official",
          )
        ) {
          return badgeLauncher
        }
      }
    }

    return FallbackBadgeLauncher()
  }
}
