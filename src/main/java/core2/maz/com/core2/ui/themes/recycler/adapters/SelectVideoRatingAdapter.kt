/*
 * Lists video maturity ratings, each with optional text and image, and lets the user pick one by
 * tapping its row. The selection lives in two places: the isSelected flag on each VideoRatingData,
 * which drives the tick drawn beside the text, and selectedRatingPosition, which getSelectedRating
 * reads. A tap clears the old flag, sets the new one, refreshes both rows and calls ratingSelected
 * so the host can react.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.responsemodel.VideoRatingData
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.loadImage

class SelectVideoRatingAdapter(
    val mContext: Context,
    val list: List<VideoRatingData>,
    val ratingSelected: () -> Unit
) :
    RecyclerView.Adapter<SelectVideoRatingAdapter.SelectRatingViewHolder>() {
    /**
     * -1 means nothing has been picked yet. setSelectedRatingPosition sets only this index and no
     * isSelected flag, so a caller restoring a choice must also set that item's flag for its tick
     * to show.
     */
    private var selectedRatingPosition: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectRatingViewHolder =
        SelectRatingViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_select_maturity_rating,
                parent, false
            )
        )

    override fun onBindViewHolder(holder: SelectRatingViewHolder, position: Int) {
        val item = list[position]
        // Empty or missing rating text hides the text view entirely (GONE).
        if (!AppUtils.isEmpty(item.rating)) {
            holder.tvRating?.text = item.rating
            holder.tvRating?.visibility = View.VISIBLE
        } else {
            holder.tvRating?.visibility = View.GONE
        }
        holder.ivRatingImage?.apply {
            val imageURL =
                if (item.imageUrl != null) item.imageUrl else ""
            // A missing image URL becomes ""; with no URL the image is INVISIBLE rather than GONE,
            // so it still keeps its space in the row.
            if (!AppUtils.isEmpty(imageURL)) {
                this.loadImage(imageURL!!)
                holder.ivRatingImage?.visibility = View.VISIBLE
            } else {
                holder.ivRatingImage?.visibility = View.INVISIBLE
            }
        }
        // The tick is a right-side compound drawable on the text, and passing 0 clears it, so a
        // recycled row never keeps an old tick.
        if (item.isSelected == true) setSelectedItemTick(
            holder,
            R.drawable.img_tick_transparent
        ) else setSelectedItemTick(holder, 0)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Returns "" both when nothing is selected and when the selected item has no rating text.
     */
    fun getSelectedRating(): String {
        if (selectedRatingPosition == -1) {
            return ""
        } else {
            return if (list[selectedRatingPosition].rating != null) list[selectedRatingPosition].rating.toString() else ""
        }

    }

    fun setSelectedRatingPosition(pos: Int) {
        selectedRatingPosition = pos
    }

    private fun setSelectedItemTick(holder: SelectRatingViewHolder, imgTick: Int) {
        holder.tvRating?.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgTick, 0)
    }

    inner class SelectRatingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvRating: AppCompatTextView? = null
        var ivRatingImage: ImageView? = null
        var constraintLayoutParent: ConstraintLayout? = null

        init {
            tvRating = view.findViewById(R.id.tvRating)
            ivRatingImage = view.findViewById(R.id.ivRatingImage)
            constraintLayoutParent = view.findViewById(R.id.constraintLayoutParent)
            constraintLayoutParent?.apply {
                // Unticks the previously picked row before ticking this one. position is the
                // holder's adapter position at the moment of the click.
                this.setOnClickListener {
                    if (selectedRatingPosition != -1) {
                        list[selectedRatingPosition].isSelected = false
                        notifyItemChanged(selectedRatingPosition)
                    }
                    list[position].isSelected = true
                    notifyItemChanged(position)
                    selectedRatingPosition = position
                    ratingSelected()
                }
            }
        }

    }


}
