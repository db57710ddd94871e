/*
 * Builds a heading from the login texts and lists the titles of the feed's external tiers, one
 * TextView row each.
 */
package core2.maz.com.core2.ui.themes.interstitial

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.ui.activities.BaseActivity
import core2.maz.com.core2.utills.getPrimeTimePopUpBody
import core2.maz.com.core2.utills.getPrimeTimePopUpTitle

/**
 * "How to watch": the access granted outside the app (the feed's external tiers, such as a TV
 * provider), under the feed's explanation of external access.
 */
class MoreWaysToWatchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        // The feed's external-access texts, when it has login texts at all.
        val strings = CachingManager.getLoginUiMetaData()?.tvodLogin?.unifiedLoginStrings != null
        // An empty title, or missing login texts, falls back to kISHowToWatch, and an empty body
        // is dropped before joining. Example: an empty title and body B give the fallback, a
        // newline and B.
        val heading = (if (strings) getPrimeTimePopUpTitle() else "").ifEmpty { getString(R.string.kISHowToWatch) }
        findViewById<TextView>(R.id.listTitle).text = listOf(heading, if (strings) getPrimeTimePopUpBody() else "").filter { it.isNotEmpty() }.joinToString("\n")
        // Tiers without a title are left out; no feed or no externals gives an empty list.
        val ways = CachingManager.getAppFeed()?.tvod?.tiers?.externals?.mapNotNull { it.title } ?: emptyList()
        val list = findViewById<RecyclerView>(R.id.listRecycler)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // The cast in onBindViewHolder relies on custom_tab_text_view's root being a TextView.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.custom_tab_text_view, parent, false)) {}

            override fun getItemCount() = ways.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = ways[position]
            }
        }
    }
}
