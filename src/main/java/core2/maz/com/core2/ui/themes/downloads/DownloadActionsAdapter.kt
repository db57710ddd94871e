/*
 * Shows a vertical list of download actions, one row per DownloadActionItemModel, with each row's
 * title and icon bound from the model at the same position. Row colors are set once per holder
 * from isDarkTheme: white on dark, black otherwise. A tap on a row's container passes the holder's
 * position to onActionItemClick, which the caller maps back into the same list.
 */
package core2.maz.com.core2.ui.themes.downloads

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.responsemodel.DownloadActionItemModel
import core2.maz.com.core2.utills.Mode
import core2.maz.com.core2.utills.setColorFilterForImageView

class DownloadActionsAdapter(
    private val itemActionModels: ArrayList<DownloadActionItemModel>?,
    private val primaryTypeface: Typeface?,
    private val isDarkTheme: Boolean,
    private val onActionItemClick: (position: Int) -> Unit
): RecyclerView.Adapter<DownloadActionsAdapter.DownloadActionViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadActionViewHolder {
        // Inflating with attachToRoot false leaves adding the row to RecyclerView, while parent
        // still supplies the layout params.
        return DownloadActionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_download_actions_item, parent, false))
    }

    override fun onBindViewHolder(holder: DownloadActionViewHolder, position: Int) {
        // A null list or null model at this position sets the text and drawable to null instead of
        // failing.
        holder.tvDownloadAction?.text = itemActionModels?.get(position)?.title
        holder.ivDownloadAction?.setImageDrawable(itemActionModels?.get(position)?.icon)
    }

    /**
     * A null list reports zero rows, so binding never indexes into a missing list.
     */
    override fun getItemCount() = itemActionModels?.size ?: 0

    /**
     * Inner so the holder can read isDarkTheme and onActionItemClick from the adapter.
     */
    inner class DownloadActionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val clDownloadAction: ConstraintLayout? = itemView.findViewById(R.id.clDownloadAction)
        var ivDownloadAction: ImageView? = itemView.findViewById(R.id.ivDownloadAction)
        var tvDownloadAction: TextView? = itemView.findViewById(R.id.tvDownloadAction)

        init {
            // Tint and text color depend only on isDarkTheme, which never changes for this
            // adapter, so they are applied at creation rather than on every bind.
            ivDownloadAction?.setColorFilterForImageView(if(isDarkTheme) Color.WHITE else Color.BLACK, Mode.SRC_ATOP)
            tvDownloadAction?.setTextColor(if (isDarkTheme) Color.WHITE else Color.BLACK)

            clDownloadAction?.setOnClickListener {
                // The position is read when the click happens, not captured at bind, so a recycled
                // holder reports the row it currently shows.
                onActionItemClick(absoluteAdapterPosition)
            }
        }
    }
}
