package core2.maz.com.core2.features.deeplink

import android.net.Uri
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils

/**
 * Opens what a deep link names. The item is the link's "id" parameter, else its last path
 * segment: a top-level section selects its tab, another item opens its page, and a web link
 * that names no item opens in the browser.
 */
object DeepLinkUtils {

    @JvmStatic
    fun handleDeeplink(activity: MainActivity?, deeplink: String?) {
        if (activity == null || deeplink.isNullOrEmpty()) return
        val uri = Uri.parse(deeplink)
        val identifier = uri.getQueryParameter("id") ?: uri.lastPathSegment ?: uri.host
        val sections = CachingManager.getAppFeed()?.sections
        val sectionIndex = sections?.indexOfFirst { it.identifier == identifier } ?: -1
        when {
            sectionIndex >= 0 -> activity.viewPager.currentItem = sectionIndex
            identifier != null && AppFeedManager.getItem(identifier) != null -> {
                val siblings = AppFeedManager.getMenus(AppFeedManager.getParent(identifier)?.identifier)
                val position = siblings?.indexOfFirst { it.identifier == identifier }?.coerceAtLeast(0) ?: 0
                activity.handleInterstitialPlay(identifier, position, false)
            }
            uri.scheme == "http" || uri.scheme == "https" -> AppUtils.openIntentForURL(activity, deeplink)
        }
    }
}
