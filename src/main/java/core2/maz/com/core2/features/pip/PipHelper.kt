/*
 * Decides whether the player may enter picture-in-picture for content under a given menu section.
 */
package core2.maz.com.core2.features.pip

import android.content.pm.PackageManager
import android.os.Build
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper

object PipHelper {
    /**
     * Picture-in-picture needs API 26 and a device that offers it; content of a locked section
     * does not leave the player screen.
     */
    fun pipModeAllowed(parent: Menu?): Boolean {
        if (parent == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        // Without an application context the feature check cannot run, so the answer is no.
        val context = MyApplication.getAppContext() ?: return false
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) return false
        // TVOD apps allow it whatever the lock state; other apps need PurchaseHelper.isLocked to
        // report the section unlocked.
        return AppConstants.isTvodApp() || !PurchaseHelper.getInstance().isLocked(parent)
    }
}
