/*
 * Called once the popup is shown; marks the message view as displaying and fades it in, passing
 * the runnable on.
 */
package com.velsarix.android

import android.widget.PopupWindow

internal class PopupShownHandler(private val controller: PNAppMessageView, private val runnable: Runnable?) : (PopupWindow) -> Unit {
    override fun invoke(it: PopupWindow) {
        controller.displaying = true
        controller.fadeIn(runnable)
    }

}
