/*
 * Renders a vertical programme-guide list from a mixed list of ItemNAd entries, where each Menu
 * gets a detailed row and any other entry is cast to Item and gets a compact row. For both kinds,
 * the time text is formatted by a helper chosen from the shape of the epgStartTime string.
 * Optional Menu fields (subtitle, category, rating, year) are shown or hidden together with their
 * matching separator views. A row tap hands the entry, the whole list and the selected date to the
 * click listener. Every holder is marked non-recyclable, so each bind styles its own views.
 */
package core2.maz.com.core2.features.epg

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.AppUtils

/**
 * dates is the currently selected date; it feeds the first row's time and every click callback. A
 * null typeface leaves the layout's default font in place.
 */
class EpgItemAdapter(
    private val context: Context,
    private var menuList: ArrayList<ItemNAd>,
    private var dates:HorizontalDateItem,
    var epgEpisodeClickListener: EpgEpisodeClickListener,
    private var primaryTypeface: Typeface?,
    private var secondaryTypeface: Typeface?
) : RecyclerView.Adapter<EpgItemAdapter.EpgItemViewHolder>() {

    /**
     * Looks up every row view once per holder so binding only sets text and visibility. Each
     * textViewPipe view is toggled together with its matching field in onBindViewHolder.
     */
    class EpgItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewEpgTime: AppCompatTextView = itemView.findViewById(R.id.textViewEpgTime)
        val textViewPipe: AppCompatTextView = itemView.findViewById(R.id.textViewPipe)
        val textViewPipeGenre: AppCompatTextView = itemView.findViewById(R.id.textViewPipeGenre)
        val textViewPipeYear: AppCompatTextView = itemView.findViewById(R.id.textViewPipeYear)
        val textViewPipeRating: AppCompatTextView = itemView.findViewById(R.id.textViewPipeRating)
        val textViewTitle: AppCompatTextView = itemView.findViewById(R.id.textViewTitle)
        val textViewEpisode: AppCompatTextView = itemView.findViewById(R.id.textViewEpisode)
        val textViewSubText: AppCompatTextView = itemView.findViewById(R.id.textViewSubText)
        val textViewDescription: AppCompatTextView = itemView.findViewById(R.id.textViewDescription)
        val textViewGenre: AppCompatTextView = itemView.findViewById(R.id.textViewGenre)
        val textViewYear: AppCompatTextView = itemView.findViewById(R.id.textViewYear)
        val textViewRating: AppCompatTextView = itemView.findViewById(R.id.textViewRating)
        val textViewDuration: AppCompatTextView = itemView.findViewById(R.id.textViewDuration)
    }

    /**
     * Only one layout is used whatever the viewType. attachToRoot is false because RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_epg_program, parent, false)

        return EpgItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpgItemViewHolder, position: Int) {
        val item = menuList[position]

        when (item) {
            is Menu -> {
                val menu = item
                // Only the first row, and only when a start date is selected, shows dates.date
                // instead of the programme's own start. The formatter is still chosen from
                // menu.epgStartTime below, so dates.date is parsed in that same format.
                val datesCombined =
                    if (!EpgVerticalUtils.isStartDateNotSelected(menu, dates) && position == 0) dates.date else menu.epgStartTime

                // Determine time display based on menu.epgStartTime
                holder.textViewEpgTime.text = when {
                    // The checks run in order, so a value holding both a space and a colon takes
                    // the first branch. A value with neither is treated as a numeric time for
                    // convertLongToHours.
                    menu.epgStartTime.contains(" ") -> EpgVerticalUtils.convertDatesToHours(datesCombined)
                    menu.epgStartTime.contains(":") -> EpgVerticalUtils.convertHoursToFormat(datesCombined)
                    else -> EpgVerticalUtils.convertLongToHours(datesCombined)
                }

                holder.textViewTitle.text = menu.title
                holder.textViewDescription.text = menu.summary
                holder.textViewDuration.text =  AppUtils.formatDuration(menu.duration,context)

                // Visibility settings for optional views
                holder.textViewPipe.visibility = View.GONE
                // Every separator starts hidden, and textViewPipe stays hidden in both subtitle
                // cases below.
                holder.textViewPipeGenre.visibility = View.GONE
                holder.textViewPipeRating.visibility = View.GONE
                holder.textViewPipeYear.visibility = View.GONE

                // Handle subtitle and episode visibility
                if (menu.subtitle.isNullOrEmpty()) {
                    holder.textViewEpisode.visibility = View.GONE
                    holder.textViewSubText.visibility = View.GONE
                    holder.textViewPipe.visibility = View.GONE
                } else {
                    // textViewSubText is made visible but given no text here, so it shows whatever
                    // the layout defines.
                    holder.textViewEpisode.visibility = View.VISIBLE
                    holder.textViewSubText.visibility = View.VISIBLE
                    holder.textViewPipe.visibility = View.GONE
                    holder.textViewEpisode.text = menu.subtitle
                }

                // Handle genre visibility
                if (menu.category.isNullOrEmpty()) {
                    holder.textViewGenre.visibility = View.GONE
                    holder.textViewPipeGenre.visibility = View.GONE
                } else {
                    holder.textViewGenre.visibility = View.VISIBLE
                    holder.textViewPipeGenre.visibility = View.VISIBLE
                    holder.textViewGenre.text = menu.category
                }

                // Handle rating visibility
                if (menu.rating.isNullOrEmpty()) {
                    holder.textViewRating.visibility = View.GONE
                    holder.textViewPipeRating.visibility = View.GONE
                } else {
                    holder.textViewRating.visibility = View.VISIBLE
                    holder.textViewPipeRating.visibility = View.VISIBLE
                    holder.textViewRating.text = menu.rating
                }

                // Handle published year visibility
                if (menu.published.isNullOrEmpty()) {
                    holder.textViewYear.visibility = View.GONE
                    holder.textViewPipeYear.visibility = View.GONE
                } else {
                    // published is read as whole seconds and scaled to milliseconds, so
                    // "1700000000" becomes 1700000000000. Any non-numeric text makes toLong throw
                    // NumberFormatException.
                    holder.textViewYear.text = menu.published.toLong().times(1000).let {
                        AppUtils.getYearFromMillis(it)
                    }
                    holder.textViewYear.visibility = View.VISIBLE
                    holder.textViewPipeYear.visibility = View.VISIBLE
                }
            }

            else -> {
                // Handling Item case
                item as Item
                // Uses the same format choice as the Menu branch, but with no first-row date
                // substitution.
                when {
                    item.epgStartTime.contains(" ") -> holder.textViewEpgTime.text =
                        EpgVerticalUtils.convertDatesToHours(item.epgStartTime)
                    item.epgStartTime.contains(":") -> holder.textViewEpgTime.text =
                        EpgVerticalUtils.convertHoursToFormat(item.epgStartTime)
                    else -> holder.textViewEpgTime.text =
                        EpgVerticalUtils.convertLongToHours(item.epgStartTime)
                }

                // Set description
                holder.textViewDescription.text = item.title

                // Hide views not needed for Item
                holder.textViewEpisode.visibility = View.GONE
                holder.textViewSubText.visibility = View.GONE
                holder.textViewGenre.visibility = View.GONE
                holder.textViewRating.visibility = View.GONE
                // Duration is hidden only on this branch. The Menu branch sets its text but never
                // its visibility.
                holder.textViewDuration.visibility = View.GONE
                holder.textViewPipe.visibility = View.GONE
                holder.textViewPipeGenre.visibility = View.GONE
                holder.textViewPipeRating.visibility = View.GONE
                holder.textViewPipeYear.visibility = View.GONE
                // White 18sp text is applied only here and is never reset in the Menu branch.
                // Keeping holders out of the pool means a Menu row never reuses a view styled this
                // way.
                holder.textViewDescription.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.textViewDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }
        }


        // The lambda captures the bind-time position and reads menuList at tap time. It passes the
        // full list and the selected date with the tapped entry.
        holder.itemView.setOnClickListener {
            epgEpisodeClickListener.onEpgDataClicked(menuList[position],menuList,dates)
        }

        // Apply typeface
        primaryTypeface?.let { holder.textViewTitle.typeface = it }
        // The secondary typeface goes to every text view except the title and the time.
        secondaryTypeface?.let {
            holder.textViewDescription.typeface = it
            holder.textViewSubText.typeface = it
            holder.textViewDuration.typeface = it
            holder.textViewEpisode.typeface = it
            holder.textViewGenre.typeface = it
            holder.textViewRating.typeface = it
            holder.textViewYear.typeface = it
            holder.textViewPipe.typeface = it
            holder.textViewPipeGenre.typeface = it
            holder.textViewPipeYear.typeface = it
            holder.textViewPipeRating.typeface = it
        }
        // A holder marked this way is never returned to the recycled pool, so each bound row keeps
        // its own styled views.
        holder.setIsRecyclable(false)
    }

    override fun getItemCount(): Int {
        return menuList.size
    }

    /**
     * The id equals the adapter position, so an entry's id changes whenever it moves within
     * menuList.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


}
