/*
 * Shows the user's downloads and keeps them current. onResume registers for local progress
 * broadcasts, draws from DownloadFeedManager's cache and asks the server for page 1; onPause
 * unregisters. Every broadcast calls show(), which replaces the adapter, and
 * DownloadSeriesFragment overrides show() to group rows by season. Taps go through
 * PLCInterstitialController, whose answer returns to parentalLockSuccessCall or
 * parentalLockFailedCall.
 */
package core2.maz.com.core2.ui.themes.downloads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.api.responsemodel.GetDownloadsModel
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.BaseActivity
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.Utils
import core2.maz.com.core2.utills.autoPlayTVODWithoutInterstitial
import core2.maz.com.core2.utills.createMapData
import core2.maz.com.core2.utills.getAppLanguage

/**
 * The downloads section (feed layout "download"): the user's downloads as the server lists them,
 * in DownloadsSectionAdapter rows, redrawn on each download progress broadcast; a downloaded row
 * plays once the parental lock allows it.
 */
open class DownloadsFragment : Fragment(), PLCInterstitialController.ParentalLockUtilsCallback {

    /**
     * Registered only between onResume and onPause, so a broadcast never redraws a paused screen.
     */
    private val progressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.recycler_view_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The spinner is cleared as soon as fetch returns.
        refresh.setOnRefreshListener {
            fetch()
            refresh.isRefreshing = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering before show() and fetch() means a progress broadcast sent while they run is
        // not missed.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(progressReceiver, IntentFilter(Utils.ACTION_PROGRESS_UPDATE))
        show()
        fetch()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(progressReceiver)
        super.onPause()
    }

    private fun fetch() {
        // Logged-out users see only what is cached, and no request is made.
        if (!AppUtils.isTvodUserLoggedIn()) return
        val request = GetDownloadsModel()
        request.locale_id = PersistentManager.getSignatureInfo()?.locale_id
        request.language = getAppLanguage(PersistentManager.getSignatureInfo())
        // Only the first page is ever requested.
        request.page = 1
        TvodApiManager.getDownloadsList(request)
    }

    protected open fun show() {
        // Returns while the fragment has no view.
        val view = view ?: return
        val menus = DownloadFeedManager.getDownloads()
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Section 0 is used when the parent is not a BaseFragment, and parentId falls back to an
        // empty string.
        val section = (parentFragment as? BaseFragment)?.sectionIdentifier ?: 0
        // A new adapter is built on every call, so every broadcast rebuilds all rows from
        // getDownloads().
        list.adapter = DownloadsSectionAdapter(activity, menus, this, section, arguments?.getString("parentId") ?: "", PLCInterstitialController(this))
        view.findViewById<TextView>(R.id.textNoItem).visibility = if (menus.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The parental lock's answer for the downloaded item tapped: play it (the player takes its
     * file), or hand it to the activity, which asks for the log-in or code and then plays it.
     */
    override fun parentalLockSuccessCall(action: Int) {
        // Nothing plays when no downloaded item is marked as clicked.
        val menu = DownloadFeedManager.getClickedMenuDownloadSection() ?: return
        val section = (parentFragment as? BaseFragment)?.sectionIdentifier ?: 0
        val play = createMapData(menu, 0, false, false, "", section, false, false, false, true)
        // Action 1 plays at once. Any other action goes through BaseActivity's parental-lock
        // check, and a host that is not a BaseActivity does nothing.
        if (action == 1) autoPlayTVODWithoutInterstitial(play, activity)
        else (activity as? BaseActivity)?.checkParentalLockAndPlayVideo(null, 0, play)
    }

    /**
     * Failure handling is left to a BaseActivity host; other hosts ignore it.
     */
    override fun parentalLockFailedCall() {
        (activity as? BaseActivity)?.parentalLockFailedCall()
    }
}
