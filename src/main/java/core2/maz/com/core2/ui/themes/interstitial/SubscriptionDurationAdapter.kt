/*
 * Shows each subscription duration option as a tappable row with a price, a duration suffix and,
 * when there is one, a free-trial line. onBindViewHolder chooses the Amazon or Google price from
 * AppConstants.isAmazon and calls the matching bind method, which reads the row's
 * SubscriptionsMetaData by position. A tap sends the row's adapter position to onItemClickEvent,
 * so the caller looks it up in its own copy of the list. Colours are read from CachingManager on
 * every bind.
 */
package core2.maz.com.core2.ui.themes.interstitial

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.SubscriptionsMetaData
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.primaryButtonColor
import core2.maz.com.core2.utills.primaryButtonTitleColor

class SubscriptionDurationAdapter(
    private var durationDataList: List<SubscriptionsMetaData>,
    private var secondaryTypeface: Typeface?,
    private var onItemClickEvent: ((Int) -> Unit),
    private val mContext: Context
) :
    RecyclerView.Adapter<SubscriptionDurationAdapter.SubscriptionDurationViewHolder>() {

    val feedData: Feed?

    init {
        feedData = CachingManager.getAppFeed()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionDurationViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return SubscriptionDurationViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.subscribe_duration_options_multiple_item,
                    parent, false
                )
        )
    }

    /**
     * It is inner so the bind methods and click listener can reach the adapter's list, callback,
     * typeface and context.
     */
    inner class SubscriptionDurationViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val subscribeDurationLLWithMultipleView: LinearLayout = itemView.findViewById(R.id.subscribeDurationLLWithMultipleView)
        val subscribeDurationMultipleUpperTV: TextView = itemView.findViewById(R.id.subscribeDurationMultipleUpperTV)
        val subscribeDurationMultipleLowerTV: TextView = itemView.findViewById(R.id.subscribeDurationMultipleLowerTV)

        init {
            subscribeDurationLLWithMultipleView.setOnClickListener {
                // The position is read when the tap happens, not when the row is bound, so it
                // follows later moves. For a holder with no item it is RecyclerView.NO_POSITION
                // (-1), and the callback gets that value unchanged.
                onItemClickEvent.invoke(adapterPosition)
            }
        }

        fun bindAmazonPlatformData(position: Int) {
            val data: SubscriptionsMetaData = durationDataList.get(position)
            subscribeDurationMultipleUpperTV.text =
                "$${data.iap?.amazon?.price}${AppUtils.getDurationStringForSubscriptionDuration(mContext, data.duration ?: 0)}"
            subscribeDurationMultipleUpperTV.setTextColor(CachingManager.getColor(primaryButtonTitleColor))
            // Elvis binds tighter than ">", so a null, zero or negative freeTrial hides the trial
            // line.
            if (data.freeTrial ?: 0 > 0) {
                subscribeDurationMultipleLowerTV.visibility = View.VISIBLE
                // The "%s" in the string resource is swapped by plain text replace, not
                // String.format.
                subscribeDurationMultipleLowerTV.text = mContext.getString(R.string.kISStartsWith).replace(
                    "%s",
                    AppUtils.getFreeTrialPeriod(data.freeTrial ?: 0,mContext)
                )
                subscribeDurationMultipleLowerTV.setTextColor(CachingManager.getColor(primaryButtonTitleColor))
            } else {
                // Holders are recycled, so the trial line must be hidden here or a previous row's
                // text stays on screen.
                subscribeDurationMultipleLowerTV.visibility = View.GONE
            }
            (subscribeDurationLLWithMultipleView.background as GradientDrawable).setColor(CachingManager.getColor(primaryButtonColor))

            // With no typeface given, the rows keep the typeface set in the layout.
            secondaryTypeface?.let {
                subscribeDurationMultipleUpperTV.setTypeface(secondaryTypeface)
                subscribeDurationMultipleLowerTV.setTypeface(secondaryTypeface)
            }
        }

        /**
         * Same as the Amazon bind, but the price comes from iap.google.
         */
        fun bindGooglePlatformData(position: Int) {
            val data: SubscriptionsMetaData = durationDataList.get(position)
            subscribeDurationMultipleUpperTV.text =
                "$${data.iap?.google?.price}${AppUtils.getDurationStringForSubscriptionDuration(mContext, data.duration ?: 0)}"
            subscribeDurationMultipleUpperTV.setTextColor(CachingManager.getColor(primaryButtonTitleColor))
            if (data.freeTrial ?: 0 > 0) {
                subscribeDurationMultipleLowerTV.visibility = View.VISIBLE
                subscribeDurationMultipleLowerTV.text = mContext.getString(R.string.kISStartsWith).replace(
                    "%s",
                    AppUtils.getFreeTrialPeriod(data.freeTrial ?: 0,mContext)
                )
                subscribeDurationMultipleLowerTV.setTextColor(CachingManager.getColor(primaryButtonTitleColor))
            } else {
                subscribeDurationMultipleLowerTV.visibility = View.GONE
            }
            (subscribeDurationLLWithMultipleView.background as GradientDrawable).setColor(CachingManager.getColor(primaryButtonColor))

            secondaryTypeface?.let {
                subscribeDurationMultipleUpperTV.setTypeface(secondaryTypeface)
                subscribeDurationMultipleLowerTV.setTypeface(secondaryTypeface)
            }
        }

    }

    override fun onBindViewHolder(holder: SubscriptionDurationViewHolder, position: Int) {
        if (AppConstants.isAmazon) {
            holder.bindAmazonPlatformData(position)
        } else {
            holder.bindGooglePlatformData(position)
        }
    }

    override fun getItemCount(): Int {
        // An empty list shows no rows.
        return durationDataList.size
    }
}
