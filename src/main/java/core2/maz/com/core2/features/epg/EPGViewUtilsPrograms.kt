/*
 * Helpers for the TV guide's programme area. addProgramsOnMain empties the rows before they are
 * rebuilt, and addProgramsForChannel builds one channel's row through EPGViewUtilsAddPrograms.
 * descriptionLayoutListener is a one-shot listener that sizes a description's line count to the
 * height it was given.
 */
package core2.maz.com.core2.features.epg

import android.view.ViewTreeObserver
import android.widget.TextView
import core2.maz.com.core2.data.model.Menu

/** Clears the grid's programme rows before they are added again. */
fun addProgramsOnMain(epgViewUtils: EPGViewUtils) {
    epgViewUtils.programLayout?.removeAllViews()
    epgViewUtils.mFinalProgramLayout = null
    // bringToFront acts within the marker's own parent, so the marker stays drawn above the
    // programme rows once they are added again.
    epgViewUtils.imgTimeIndicator?.bringToFront()
}

/** Adds the programme row of channel index (its programmes are menus). */
fun addProgramsForChannel(epgViewUtils: EPGViewUtils, menus: ArrayList<Menu>, currentTime: Int, index: Int, channels: ArrayList<Menu>) {
    // The menus are copied into a list with nullable elements, because that is the element type
    // EPGViewUtilsAddPrograms takes.
    EPGViewUtilsAddPrograms(epgViewUtils, ArrayList<Menu?>(menus), currentTime, index, channels).addPrograms()
}

/**
 * Once the description panel is laid out, limits its text to the lines that fit its height, so
 * the end is ellipsized rather than cut.
 */
fun descriptionLayoutListener(textView: TextView): ViewTreeObserver.OnGlobalLayoutListener =
    object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself first, so it runs only once. Setting maxLines below
            // starts another layout pass, and that pass would otherwise call it again.
            textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val lineHeight = textView.lineHeight
            // Before the first layout, the height or line height can still be 0, and dividing by
            // it would fail.
            if (lineHeight <= 0 || textView.height <= 0) return
            // Example: a height of 200 with 10 px padding top and bottom and a 45 px line gives
            // 180 / 45 = 4 lines. Integer division drops the part line.
            val lines = (textView.height - textView.paddingTop - textView.paddingBottom) / lineHeight
            textView.maxLines = lines.coerceAtLeast(1)
        }
    }
