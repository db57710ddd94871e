/*
 * Renders purchase options as tappable buttons whose layout depends on each option's typeID, and
 * reports the tapped row's position through a callback. getItemViewType returns the typeID itself,
 * or 0 when it is null. onCreateViewHolder maps 921 and 923 to a single-line layout, 920 and 922
 * to a two-line layout and every other value to a default layout. onBindViewHolder switches on the
 * same typeID to cast the holder and call its bind. Each bind reads its model from dataList by
 * position, colours text and background with theme colours from CachingManager and applies
 * secondaryTypeface when one was given.
 */
package core2.maz.com.core2.ui.themes.interstitial

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.MorePurchaseModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.utills.convertEventUTCTimeToLocalRegionTime
import core2.maz.com.core2.utills.primaryButtonColor
import core2.maz.com.core2.utills.primaryButtonTitleColor
import core2.maz.com.core2.utills.primaryFontColor
import core2.maz.com.core2.utills.secondaryButtonColor
import core2.maz.com.core2.utills.secondaryButtonTitleColor

/**
 * callback receives the adapter position of a tapped row, which indexes dataList.
 * secondaryTypeface may be null, in which case every holder keeps the typeface its layout set.
 */
class MorePurchaseOptionsAdapter(
    private var dataList: List<MorePurchaseModel>,
    private var secondaryTypeface: Typeface?,
    private var callback: ((Int) -> Unit)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val feedData: Feed? = CachingManager.getAppFeed()

    override fun onCreateViewHolder(parent: ViewGroup,
                                    identifier: Int
    ): RecyclerView.ViewHolder {
        // identifier is the value returned by getItemViewType, so it is the row's typeID. For
        // example, a null typeID becomes 0 and falls to the else branch with the default layout.
        return when (identifier) {
            921, 923 -> {
                MorePurchaseOptionsSingleViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.more_purchase_options_single_item, parent, false)
                )
            }
            920, 922 -> {
                MorePurchaseOptionsMultipleViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.more_purchase_options_multiple_item, parent, false)
                )
            }
            else -> {
                MorePurchaseOptionsDefaultViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.more_purchase_options_default_item, parent, false)

                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This switch must match the one in onCreateViewHolder, because the casts below only hold
        // when the holder was created for the same typeID. A type added to one switch but not the
        // other ends in a ClassCastException.
        when (dataList[position].typeID) {
            921, 923 -> {
                (holder as MorePurchaseOptionsSingleViewHolder).bind(position)
            }
            920, 922 -> {
                (holder as MorePurchaseOptionsMultipleViewHolder).bind(position)
            }
            else -> {
                (holder as MorePurchaseOptionsDefaultViewHolder).bind(position)
            }
        }
    }

    override fun getItemCount(): Int { return dataList.size }
    override fun getItemViewType(position: Int): Int {
        return dataList[position].typeID ?:0
    }

    private inner class MorePurchaseOptionsSingleViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val morePurchaseSingleItemHeadingTV : TextView = itemView.findViewById(R.id.morePurchaseSingleItemHeadingTV)
        val morePurchaseSingleTV : TextView = itemView.findViewById(R.id.morePurchaseSingleTV)
        val morePurchaseLLWithSingleView : LinearLayout = itemView.findViewById(R.id.morePurchaseLLWithSingleView)

        init {
            morePurchaseLLWithSingleView.setOnClickListener {
                // adapterPosition is read when the click happens, not when the row is bound, so
                // the callback gets the row's current position even after rows above it move.
                callback.invoke(adapterPosition)
            }
        }

        /**
         * bind expects the container's background to be a GradientDrawable, since it is cast in
         * order to fill it with primaryButtonColor. Any other drawable throws a
         * ClassCastException.
         */
        fun bind(position: Int) {
            dataList[position].let {
                morePurchaseSingleItemHeadingTV.setText(it.typeName)
                morePurchaseSingleItemHeadingTV.setTextColor(CachingManager.getColor(primaryFontColor))
                // Only type 923 adds a price. For example, title "Gold" with a Google price of
                // 4.99 gives "Gold $ 4.99", and the Amazon price is used instead when
                // AppConstants.isAmazon is set. Type 921 shows the title alone.
                if (it.typeID == 923) {
                    morePurchaseSingleTV.setText(it.title + " $ " + if (AppConstants.isAmazon) it.iap?.amazon?.price?.toString() else it.iap?.google?.price?.toString())
                } else {
                    morePurchaseSingleTV.setText(it.title)
                }
                morePurchaseSingleTV.setTextColor(CachingManager.getColor(primaryButtonTitleColor))

                // The heading is only made visible when typeName has text. Otherwise this code
                // leaves its visibility untouched.
                if (!it.typeName.isNullOrEmpty()) {
                    morePurchaseSingleItemHeadingTV.visibility = View.VISIBLE
                }

                (morePurchaseLLWithSingleView.background as GradientDrawable).setColor(CachingManager.getColor(primaryButtonColor))
                morePurchaseLLWithSingleView.visibility = View.VISIBLE

                // The typeface is applied only when it is non-null. Inside this block, it refers
                // to the typeface, not the model.
                secondaryTypeface?.let {
                    morePurchaseSingleItemHeadingTV.typeface = it
                    morePurchaseSingleTV.typeface = it
                }
            }
        }

    }

    private inner class MorePurchaseOptionsMultipleViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val morePurchaseMultipleItemHeadingTV : TextView = itemView.findViewById(R.id.morePurchaseMultipleItemHeadingTV)
        val morePurchaseMultipleUpperTV : TextView = itemView.findViewById(R.id.morePurchaseMultipleUpperTV)
        val morePurchaseMultipleLowerTV : TextView = itemView.findViewById(R.id.morePurchaseMultipleLowerTV)
        val morePurchaseLLWithMultipleView : LinearLayout = itemView.findViewById(R.id.morePurchaseLLWithMultipleView)

        init {
            morePurchaseLLWithMultipleView.setOnClickListener {
                callback.invoke(adapterPosition)
            }
        }

        fun bind(position: Int) {
            dataList[position].let {
                morePurchaseMultipleItemHeadingTV.setText(it.typeName)
                morePurchaseMultipleItemHeadingTV.setTextColor(CachingManager.getColor(primaryFontColor))
                // For both 920 and 922, the upper line always carries title and price, with the
                // store picked as in the single-line holder.
                morePurchaseMultipleUpperTV.setText(it.title + " $ " + if (AppConstants.isAmazon) it.iap?.amazon?.price?.toString() else it.iap?.google?.price?.toString())
                morePurchaseMultipleUpperTV.setTextColor(CachingManager.getColor(primaryButtonTitleColor))
                // Rentals (920) show their duration, other items the event start in local time
                val stringToSet: CharSequence? = if (it.typeID != 920) {
                    convertEventUTCTimeToLocalRegionTime(it.eventStartTime)
                } else {
                    it.rentalDurationText
                }
                // An empty or null result hides the lower line with GONE, so the card shows only
                // the heading and upper line. For example, a 920 rental with no rentalDurationText
                // shows no second line.
                if (!TextUtils.isEmpty(stringToSet)) {
                    morePurchaseMultipleLowerTV.setText(stringToSet)
                } else {
                    morePurchaseMultipleLowerTV.visibility = View.GONE
                }
                morePurchaseMultipleLowerTV.setTextColor(CachingManager.getColor(primaryButtonTitleColor))
                if (!it.typeName.isNullOrEmpty()) {
                    morePurchaseMultipleItemHeadingTV.visibility = View.VISIBLE
                }

                (morePurchaseLLWithMultipleView.background as GradientDrawable).setColor(CachingManager.getColor(primaryButtonColor))
                morePurchaseLLWithMultipleView.visibility = View.VISIBLE

                secondaryTypeface?.let {
                    morePurchaseMultipleItemHeadingTV.typeface = it
                    morePurchaseMultipleUpperTV.typeface = it
                    morePurchaseMultipleLowerTV.typeface = it
                }
            }
        }
    }

    private inner class MorePurchaseOptionsDefaultViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val morePurchaseDefaultTV : TextView = itemView.findViewById(R.id.morePurchaseDefaultTV)
        val morePurchaseLLDefaultView : LinearLayout = itemView.findViewById(R.id.morePurchaseLLDefaultView)

        init {
            morePurchaseLLDefaultView.setOnClickListener {
                callback.invoke(adapterPosition)
            }
        }

        /**
         * Default rows show only typeName and use the secondary button colours rather than the
         * primary ones. Like the other holders, bind casts the container background to
         * GradientDrawable to fill it.
         */
        fun bind(position: Int) {
            dataList[position].let {
                morePurchaseDefaultTV.setText(it.typeName)
                morePurchaseDefaultTV.setTextColor(CachingManager.getColor(secondaryButtonTitleColor))

                (morePurchaseLLDefaultView.background as GradientDrawable).setColor(CachingManager.getColor(secondaryButtonColor))
                morePurchaseLLDefaultView.visibility = View.VISIBLE

                secondaryTypeface?.let {
                    morePurchaseDefaultTV.typeface = it
                }
            }
        }

    }
}
