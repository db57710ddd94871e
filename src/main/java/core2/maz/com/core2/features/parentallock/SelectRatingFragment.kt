/*
 * Builds the rating screen in code: a title, a list of the feed's parental age ratings, a progress
 * bar and a confirm button. Tapping a row enables the button. The result screen gets the caller's
 * own arguments plus the outcome, handed to the hosting activity. Labels come from the feed's
 * localised metadata when present, else from string resources.
 */
package core2.maz.com.core2.features.parentallock

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.VideoRatingData
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.themes.recycler.adapters.SelectVideoRatingAdapter

/**
 * Picks the highest maturity rating the parental code leaves open. The choice is sent to the
 * server and, on success, stored; then the rating message (UI 20) shows the answer.
 */
class SelectRatingFragment : Fragment() {

    /**
     * These views are set in onCreateView and read later by saveRating and by the adapter's row
     * callback.
     */
    private var adapter: SelectVideoRatingAdapter? = null
    private var saveButton: Button? = null
    private var progressBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val metadata = CachingManager.getAppFeed()?.parentalControlModel?.localisedMetadata
        val stored = PersistentManager.getParentalLockSelectedRating()
        // A row starts selected only when its non-null rating equals the stored one, so a null
        // stored rating selects nothing. A missing feed gives an empty list.
        val ratings = (CachingManager.getAppFeed()?.parentalControlModel?.parentalAgeRatings ?: emptyList())
            .map { VideoRatingData(it.rating, it.imageUrl, it.rating != null && it.rating == stored) }
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL }
        root.addView(TextView(context).apply {
            text = metadata?.sSetAccessRating ?: getString(R.string.set_access_rating)
            textSize = 20f
            setPadding(32, 32, 32, 32)
        })
        adapter = SelectVideoRatingAdapter(context, ratings) { saveButton?.isEnabled = true }
        // indexOfFirst gives -1 when nothing matched, so the adapter then keeps no selection and
        // the button starts disabled.
        ratings.indexOfFirst { it.isSelected == true }.takeIf { it >= 0 }?.let { adapter?.setSelectedRatingPosition(it) }
        root.addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SelectRatingFragment.adapter
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        progressBar = ProgressBar(context).apply { visibility = View.GONE }
        root.addView(progressBar)
        saveButton = Button(context).apply {
            text = metadata?.sConfirm ?: getString(R.string.kOk)
            isEnabled = ratings.any { it.isSelected == true }
            setOnClickListener { saveRating() }
        }
        root.addView(saveButton)
        return root
    }

    private fun saveRating() {
        val rating = adapter?.getSelectedRating().orEmpty()
        // A missing adapter or an empty selection becomes an empty string and stops here without a
        // request.
        if (rating.isEmpty()) return
        progressBar?.visibility = View.VISIBLE
        // The button is disabled while the request runs, so a second tap cannot send it twice; the
        // callback enables it again whatever the outcome.
        saveButton?.isEnabled = false
        TvodApiManager.setSelectedMaturerRating(rating, context) { success, message ->
            if (!isAdded) return@setSelectedMaturerRating
            progressBar?.visibility = View.GONE
            saveButton?.isEnabled = true
            if (success) PersistentManager.setParentalLockSelectedRating(rating)
            // Screen 20 shows the answer and, on success, goes on as the caller asked.
            val result = Bundle(arguments ?: Bundle())
            result.putInt(AppConstants.UI_TO_SHOW, 20)
            result.putBoolean("IS_ACCESS_RATING_RESPONSE_SUCCESS", success)
            // On success the message carries the rating itself. On failure it carries the server's
            // message, or a generic error when that message is empty.
            result.putString("ACCESS_RATING_RESPONSE_MESSAGE", if (success) rating else message.ifEmpty { getString(R.string.text_some_error_occurred) })
            (activity as ParentalLockActivity).replaceFragment(result, ParentalFragment())
        }
    }
}
