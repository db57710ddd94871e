/*
 * Records a page view for the SDK, updates the session's current screen, and asks the app message
 * controller to show the next eligible message.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction

internal class PageViewTracker(private val pageUrl: String?, private val tags: List<String>?) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        sdk.eventManager.trackEvent(PNTrackedEventAction.VIEW_PAGE, hashMapOf<String, Any?>("page_url" to pageUrl).apply {
            // The tags entry is left out when the list is null or empty.
            if (!tags.isNullOrEmpty()) put("tags", tags)
        })
        sdk.sessionManager.sessionTracker.sessionData.apply {
            // A null or blank URL removes current_screen instead of storing it.
            if (pageUrl.isNullOrBlank()) remove("current_screen") else setValue("current_screen", pageUrl)
        }
        sdk.appMessageController?.showNextEligibleAppMessage(null)
    }

}
