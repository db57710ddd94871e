/*
 * Builds the guide's whole view tree in code. A vertical ScrollView holds a row: the channel
 * column sits on the left, and a HorizontalScrollView on the right holds a FrameLayout that stacks
 * the timeline-and-programme grid under the time marker. The EPGViewUtils is created only when the
 * parentId argument resolves to an item and the host is MainActivity. It then fills the timeline,
 * channels, day label and programme rows, places the marker and scrolls to the current time. The
 * sideways offset is kept in the shared field scrolX, and onDestroyView stops the utils' handler.
 */
package core2.maz.com.core2.features.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.ui.activities.MainActivity

/**
 * The horizontal TV guide of a section (argument parentId): channels down the left, a timeline
 * and programme rows that scroll sideways, and the marker of the current time. EPGViewUtils
 * builds the content.
 */
class EpgLayoutFragment : Fragment() {

    /**
     * This reference is kept so that onDestroyView can stop its handler. It stays null when there
     * is no parent item or no MainActivity host.
     */
    private var epgViewUtils: EPGViewUtils? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val channelsLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val timelineLayout = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        val programsLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val grid = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(timelineLayout)
            addView(programsLayout)
        }
        val timeIndicator = ImageView(context).apply { setImageResource(R.drawable.img_timeline_bg) }
        val frame = FrameLayout(context).apply {
            addView(grid)
            // A FrameLayout draws later children on top, so adding the marker after the grid keeps
            // it over the programme rows.
            addView(timeIndicator)
        }
        val scroller = HorizontalScrollView(context).apply {
            addView(frame)
            // Every sideways scroll overwrites the companion field, so it always holds the latest
            // offset of the most recent guide.
            setOnScrollChangeListener { _, x, _, _, _ -> scrolX = x }
        }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(channelsLayout)
            // A width of 0 with weight 1 gives the scroller all the width left over after the
            // channel column.
            addView(scroller, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }

        val parent = AppFeedManager.getItem(arguments?.getString("parentId"))
        val activity = activity as? MainActivity
        // If either lookup fails, the fragment returns an empty scrolling row with no guide
        // content.
        if (parent != null && activity != null) {
            // A parent with no menus gets an empty channel list, not null.
            val channels = AppFeedManager.getMenus(parent.identifier) ?: ArrayList()
            val utils = EPGViewUtils(parent)
            epgViewUtils = utils
            utils.addTimeLineToEPG(timelineLayout, context, channels)
            utils.addChannels(activity, channels, channelsLayout)
            utils.addDayToEPG(channelsLayout, context)
            utils.addProgramsToEPG(programsLayout, context, channels, channelsLayout, timeIndicator)
            utils.handleViewAsPerCurrentTime(context, grid, timeIndicator)
            // post runs after the first layout pass, when the grid's widths are known. A negative
            // scroll position is clamped to 0.
            scroller.post { scroller.scrollTo(utils.getScrollToTime(context).toInt().coerceAtLeast(0), 0) }
        }
        // One vertical ScrollView wraps both columns, so the channels and their programme rows
        // scroll up and down together.
        return ScrollView(context).apply { addView(row) }
    }

    override fun onDestroyView() {
        // The handler is stopped before the reference is dropped. Otherwise it would keep working
        // on views that no longer exist.
        epgViewUtils?.stopHandler()
        epgViewUtils = null
        super.onDestroyView()
    }

    companion object {
        /** How far the programme grid is scrolled sideways, in pixels. */
        @JvmField
        var scrolX: Int = 0
    }
}
