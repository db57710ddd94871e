/*
 * Reuses DownloadsFragment's lifecycle, refresh and progress broadcasts but overrides show(), so
 * each redraw builds a season-by-season list instead of the flat one. For each season, a
 * ConcatAdapter chains a one-row title adapter and an episode adapter, in feed order.
 */
package core2.maz.com.core2.ui.themes.downloads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.R
import core2.maz.com.core2.ui.fragments.BaseFragment

/**
 * A downloaded series opened from the downloads list ("downloadSeries"): each season's title over
 * its episodes this device holds (any download state), in DownloadSeasonChildAdapter rows.
 */
class DownloadSeriesFragment : DownloadsFragment() {

    override fun show() {
        val view = view ?: return
        val series = AppFeedManager.getItem(arguments?.getString("parentId"))
        val section = (parentFragment as? BaseFragment)?.sectionIdentifier ?: 0
        val seasons = ConcatAdapter()
        // An episode counts when its cid is a key of downloadStateMap, and seasons with none are
        // skipped. Example: three seasons where only season 2 has two downloads give one title row
        // and two episode rows, so itemCount is 3.
        series?.menus?.forEach { season ->
            val episodes = season.menus?.filter { AppFeedManager.downloadStateMap.containsKey(it.cid) }
            if (episodes.isNullOrEmpty()) return@forEach
            seasons.addAdapter(SeasonTitleAdapter(season.title))
            seasons.addAdapter(DownloadSeasonChildAdapter(activity, series, ArrayList(episodes), this, section,
                series.identifier ?: "", null, null, PLCInterstitialController(this)))
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = seasons
        // A missing series, or one with no downloaded episodes, leaves itemCount at 0 and shows
        // the empty text.
        view.findViewById<TextView>(R.id.textNoItem).visibility = if (seasons.itemCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * Always one row. The cast in onBindViewHolder relies on simple_list_item_1's root being a
     * TextView.
     */
    private class SeasonTitleAdapter(private val title: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = title
        }

        override fun getItemCount() = 1
    }
}
