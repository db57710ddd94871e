/*
 * Shows a search box and a list of search results inside a parent BaseFragment. Each edit to the
 * box goes through a debounce on mHandler. loadQueryWithDelay cancels the pending mDelayedLoad and
 * posts it again 600 ms later, so loadRows requests only the latest query. handleSearchResults
 * turns each returned item into a Menu with a parent Menu and drops items blocked for the user's
 * country group. It stores the list in CachingManager and shows it only when the server's echoed
 * search string still equals the box text. onResume attaches the text and editor listeners and
 * registers two local broadcast receivers, which onPause unregisters. onActivityResult and
 * onClickMenuItem find rows again by identifier in the cached results.
 */
package core2.maz.com.core2.ui.themes.search

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import java.net.URLEncoder

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.constants.Constant
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient
import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel
import core2.maz.com.core2.data.api.responsemodel.SearchItemResponseModel
import core2.maz.com.core2.data.api.responsemodel.SearchResponseModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.IAP
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.data.model.MenuAccess
import core2.maz.com.core2.data.model.Search
import core2.maz.com.core2.features.actionitems.save.SaveActionItem
import core2.maz.com.core2.features.actionitems.save.SaveUtils
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.apprate.AppRate
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.managers.MeteringManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.activities.SearchActivity
import core2.maz.com.core2.ui.adapter.SearchListViewAdapter
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.BConnectPreference
import core2.maz.com.core2.utills.ColorUtils
import core2.maz.com.core2.utills.*
import core2.maz.com.core2.utills.Mode

class SearchFragment : Fragment() {

    private var TAG = "Search"
    private var searchLayout: RelativeLayout? = null
    private var searchBar: LinearLayout? = null
    private var searchBarResult: LinearLayout? = null
    private var backArrow: ImageButton? = null
    private var tabBarShadowView: View? = null
    private var tvSearchResults: TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Query of the most recent request started by loadRows. loadQueryWithDelay skips a query equal
     * to it, and setAdapter hands it to the adapter.
     */
    private var lastQuery: String = ""
    private var searchText: EditText? = null
    private var progress: ProgressBar? = null
    private var listViewAdapter: SearchListViewAdapter? = null
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the fragment. Every debounced load goes through this one handler.
     */
    private val mHandler: Handler = Handler()
    /**
     * Stays null until setAdapter copies a result list into it. onProgressUpdate indexes it by
     * adapter position, so it must line up with the rows the adapter shows.
     */
    private var menuList: ArrayList<ItemNAd>? = null
    private var textWatcher: TextWatcher? = null
    /**
     * Ensures the timed analytics event starts only once per fragment instance, however many
     * searches follow.
     */
    private var firstSearchLogged = false
    /**
     * Copied from the parent BaseFragment in onViewCreated and passed to the adapter, to
     * MainActivity.hideBanner and to the row click handler.
     */
    private var sectionIdentifierBase = 0

    /**
     * A single Runnable instance is kept so removeCallbacks can cancel the pending post. It reads
     * mQuery when it runs, not when it was posted.
     */
    private val mDelayedLoad = Runnable {
        loadRows()
    }

    /**
     * Debounce window. With keys 200 ms apart, typing "abc" posts and cancels twice, so one
     * request for "abc" fires 600 ms after the last key.
     */
    private val SEARCH_DELAY_MS: Long = 600
    /**
     * Set by loadQueryWithDelay just before posting, and read by loadRows to build the URL.
     */
    private var mQuery: String? = null
    /**
     * Search string echoed in the latest response. It is compared with the box text to tell a
     * current response from a stale one.
     */
    private var searchString: String = ""
    /**
     * Keyword whose results the list currently shows; blank means none. onResume rebuilds the list
     * from the cache only when it is non-blank.
     */
    private var currSearchListKeyword: String = ""
    /**
     * App feed read in onViewCreated. Its primary and secondary colours replace the resource
     * defaults when they are non-empty.
     */
    private var mFeed: Feed? = null
    private var mPurchaseHelper: PurchaseHelper? = null

    /**
     * Only inflates here. View lookups happen in initializeView, which reads the fragment's view
     * and so must run after this returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mFeed = CachingManager.getAppFeed()
        mPurchaseHelper = PurchaseHelper.getInstance()
        // Requires the parent fragment to be a BaseFragment; otherwise the cast throws before any
        // view is set up.
        sectionIdentifierBase = (parentFragment as BaseFragment).sectionIdentifier
        initializeView()
    }

    /**
     * Wires the views, colours and listeners once per view creation. The text watcher is built
     * here but attached only in onResume.
     */
    private fun initializeView() {
        if (activity is SearchActivity) {
            (activity as SearchActivity).initialiseCtaVariable()
        } else if (activity is MainActivity) {
            (activity as MainActivity).initialiseCtaVariable()
        }

        // Starts from the primary colour resource and switches to the feed's primary colour when
        // the feed has one. It tints both result bars.
        var color = ContextCompat.getColor(requireContext(), R.color.kPrimaryAppThemeColor)
        if (mFeed != null && !TextUtils.isEmpty(mFeed?.getPrimaryColor()))
            color = CachingManager.getColor(mFeed?.getPrimaryColor())

        backArrow = view?.findViewById(R.id.backArrow)
        searchBar = view?.findViewById(R.id.searchBar)
        searchBarResult = view?.findViewById(R.id.searchResults)
        searchLayout = view?.findViewById(R.id.searchLayout)
        tvSearchResults = view?.findViewById(R.id.tv_search_results)
        searchText = view?.findViewById(R.id.searchEditText)
        progress = view?.findViewById(R.id.progressBar)
        recyclerView = view?.findViewById(R.id.recyclerView)
        tabBarShadowView = view?.findViewById(R.id.tabBarShadowView)


        searchBarResult?.setBackgroundColor(color)
        searchBar?.setBackgroundColor(color)
        if (searchLayout != null) {
            // The description is built from the box text as it is at this moment and is not
            // updated as the user types.
            searchLayout!!.contentDescription =
                resources.getString(R.string.please_enter_your_text_search) + " " + searchText!!.text
        }
        searchText?.setTextColor(Color.BLACK)
        searchText?.isFocusable = true
        searchText?.isFocusableInTouchMode = true

        ColorUtils.setLightThemeColors(null, backArrow as ImageView?, null, null)
        // In a light theme the search box background must be a GradientDrawable, or the cast
        // throws. It gets a 2-pixel stroke in the tint colour.
        if (ColorUtils.isLightColorTheme()) {
            val mDrawable = searchText?.background as GradientDrawable
            mDrawable.setStroke(2, ColorUtils.getTintColor())
        }
        // The secondary colour, or the feed's secondary colour if set, tints both the cursor and
        // the progress spinner.
        var cursorColor = ContextCompat.getColor(requireContext(), R.color.kSecondaryAppThemeColor)
        if (mFeed != null && !TextUtils.isEmpty(mFeed?.getSecondaryColor()))
            cursorColor = CachingManager.getColor(mFeed?.getSecondaryColor())

        AppUtils.setCursorColor(searchText, cursorColor)
        setColorFilterForDrawable(
            progress?.indeterminateDrawable!!,
            cursorColor,
            Mode.SRC_IN
        )

        //This will modify only for bloomBerg
        if (AppConstants.isBloomberg())
            // Runs after the tint above and replaces it with black when the check on the previous
            // line is true, so these two calls must stay in this order.
            setColorFilterForDrawable(
                progress?.indeterminateDrawable!!, Color.parseColor(
                    "#000000"
                ), Mode.SRC_IN
            )
        showToolbarShadow(tabBarShadowView)

        // Hosted in MainActivity the back arrow is hidden. Hosted in SearchActivity it is shown
        // and calls onBackPressed when clicked.
        if (activity != null && activity is MainActivity) {
            backArrow?.visibility = View.GONE
        }
        if (activity != null && activity is SearchActivity) {
            backArrow?.visibility = View.VISIBLE
        }

        backArrow?.setOnClickListener {
            activity?.onBackPressed()
        }
        textWatcher = (object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Clearing the box hides the result bar. The debounce call below then clears the
                // cache, the list and currSearchListKeyword.
                if (s.isEmpty())
                    searchBarResult?.visibility = View.GONE
                // The timed event starts when the trimmed text first reaches one character, so "
                // a" counts. onStop ends it.
                if (s.trim().length == 1 && !firstSearchLogged) {
                    GoogleAnalyaticHandler.startTimedEvent(
                        "Search",
                        "Search",
                        "", "", ""
                    )
                    firstSearchLogged = true
                }
                Log.d(TAG, "afterTextChanged: $s")
                val queryString = s.toString()
                // Every edit, including deletions, goes through the debounce; loadQueryWithDelay
                // decides whether a request follows.
                loadQueryWithDelay(queryString, SEARCH_DELAY_MS)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // Touching the list hides the keyboard. Returning false leaves the touch for the
        // RecyclerView, so scrolling and clicks still work.
        recyclerView?.setOnTouchListener { v, event ->
            if (activity != null) hideSoftKeyboard(activity as Activity)
            false
        }
    }

    private fun registerDownloadProgressReceiver() {
        // Listens for this local broadcast action; each broadcast makes downloadProgressReceiver
        // call onProgressUpdate. onPause unregisters it.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.torritra.progress_update_receiver")
        if (activity != null)
            LocalBroadcastManager.getInstance(activity as Context).registerReceiver(
                downloadProgressReceiver,
                intentFilter
            )
    }

    override fun onResume() {
        super.onResume()
        // Focus handling is posted with a 100 ms delay; see setFocusOnLaunch.
        setFocusOnLaunch()
        registerDownloadProgressReceiver()
        GoogleAnalyaticHandler.logScreenView("Search", "")
        // Rebinds the rows of an existing adapter with the current data when the user comes back.
        listViewAdapter?.notifyDataSetChanged()
        searchText?.let {
            searchText!!.addTextChangedListener(textWatcher)
            // The keyboard's search key runs the same debounce as typing, then hides the keyboard.
            // Returning true consumes the action, and other actions return false.
            searchText!!.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The debounce ignores text equal to lastQuery, so pressing search on a query
                    // already sent starts no new request.
                    loadQueryWithDelay(v.text.toString(), SEARCH_DELAY_MS)
                    val imm =
                        (if (activity != null) activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) else null) as InputMethodManager
                    imm.hideSoftInputFromWindow(searchText?.windowToken, 0)
                    true
                } else
                    false
            }
        }
        // Any broadcast with the rate-us action runs AppRate init on the host activity. onPause
        // unregisters this receiver.
        if (context != null)
            LocalBroadcastManager.getInstance(context!!)
                .registerReceiver(
                    rateUsDialogBroadCastReceiver,
                    IntentFilter(Constant.RATE_US_DIALOG_BROADCAST_EVENT)
                )
        // Host-specific hooks. In MainActivity the banner for this section is also hidden.
        if (activity is SearchActivity) {
            (activity as SearchActivity).specialHandlingInCaseOfBloomberg()
        } else if (activity is MainActivity) {
            (activity as MainActivity).specialHandlingInCaseOfBloomberg()
            (activity as MainActivity).hideBanner(sectionIdentifierBase)
        }

        // When coming back to a keyword already shown, the list and its label are rebuilt from the
        // cache. For example, 3 cached items give "3 " followed by the kResults text.
        if (currSearchListKeyword.isNotBlank()) {
            setAdapter(CachingManager.getSearchResult())
            // Both an empty-per-AppUtils cache and a zero-size list show the empty-result text.
            if (AppUtils.isEmpty(CachingManager.getSearchResult()) || CachingManager.getSearchResult().size == 0) {
                tvSearchResults?.text = resources.getString(R.string.kSearchEmptyText)
                searchBarResult?.visibility = View.VISIBLE
            } else {
                val title: String =
                    CachingManager.getSearchResult().size.toString() + " " + resources.getString(R.string.kResults)
                tvSearchResults?.text = title
                searchBarResult?.visibility = View.VISIBLE
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Hides the banner before the base class handles the change.
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).hideBanner(sectionIdentifierBase)
        }
        super.onConfigurationChanged(newConfig)
    }

    /*
         *  This one is important to listen when user goes to another tab the banner should not be shown
         */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Runs for both true and false hints, so the banner is hidden on every visibility change
        // of this tab.
        super.setUserVisibleHint(isVisibleToUser)
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).hideBanner(sectionIdentifierBase)
        }
    }

    // Builds the search URL for the current query and requests the results
    private fun loadRows() {
        // The spinner stays visible until a callback hides it.
        progress?.visibility = View.VISIBLE
        // lastQuery is set when the request starts. Until the text changes to something else, the
        // same query is not sent again.
        lastQuery = if (mQuery != null) mQuery!! else ""
        // Earlier results are dropped from the cache and the result bar is hidden before the new
        // request goes out.
        CachingManager.clearSeacrhResult()
        searchBarResult?.visibility = View.GONE
        // Supplies locale_id and the language value used by the TVOD URL.
        val mySignature = PersistentManager.getSignatureInfo()

        // TVOD apps send key, app_id, locale and language; other apps send api_token and country.
        // The query is URL-encoded, with spaces sent as "%20", so "a b" becomes "a%20b" and other
        // reserved characters are escaped.
        val encodedQuery = mQuery?.let { URLEncoder.encode(it, "UTF-8").replace("+", "%20") }
        val url = if (AppConstants.isTvodApp()) AppConstants.baseSearch() + encodedQuery + "&key=" + AppConstants.MAZ_API_KEY + "&app_id=" + AppConstants.APP_ID + "&locale_id=" + mySignature.locale_id + "&language=" + getAppLanguage(
            mySignature
        ) + "&device=mobile"
        else AppConstants.baseSearch() + encodedQuery + "&api_token=" + AppConstants.MAZ_API_KEY + "&country=" + BConnectPreference.get().defaultCountryAlpha

        // The request is asynchronous, so the callbacks may arrive after the user has typed
        // further or left the screen.
        MazConnectAPIClient.getRequest().getSearchResults(url)
            .enqueue(object : MazConnectAPICallback<SearchResponseModel?>() {
                override fun onSuccess(searchResponseModel: SearchResponseModel?) {
                    // A null or empty response only hides the spinner. The list stays as it was
                    // and the result bar stays hidden.
                    if (!AppUtils.isEmpty(searchResponseModel) && searchResponseModel != null) {
                        handleSearchResults(searchResponseModel)
                        progress?.visibility = View.GONE
                    } else {
                        progress?.visibility = View.GONE
                    }
                }

                override fun onError(errorMessage: String) {
                    // Returns early when the fragment is detached, since resources are needed
                    // below.
                    if (context == null) return
                    progress?.visibility = View.GONE
                    tvSearchResults?.text = resources?.getString(R.string.kSearchEmptyText)
                    searchBarResult?.visibility = View.VISIBLE
                    // The empty-result text is both shown and spoken when accessibility is on.
                    announceSearchResult(resources?.getString(R.string.kSearchEmptyText)!!)
                }
            })
    }

    /**
     * Maps each item in the response to a Menu with a parent Menu and keeps items that pass the
     * country check. The list is cached and shown only when the response still matches the box
     * text.
     */
    private fun handleSearchResults(searchResponseModel: SearchResponseModel) {
        val searchResultResponse: ArrayList<Menu> = ArrayList()
        val searchModel = Search()
        searchModel.searchString = searchResponseModel.searchString
        // Kept in the field so setAdapter can record it as the shown keyword. A response for "ab"
        // that arrives after the user typed "abc" fails the comparisons below.
        searchString = searchModel.searchString
        val searching = searchText?.text.toString()
        val searchItemResponseModelList: List<SearchItemResponseModel>? =
            searchResponseModel.content
        // With no content, the cache is cleared only if the response is still current.
        if (!searchItemResponseModelList.isNullOrEmpty()) {
            for (searchItemModel: SearchItemResponseModel in searchItemResponseModelList) {
                val menu = Menu()
                menu.title = searchItemModel.title
                menu.subtitle = searchItemModel.subtitle
                menu.identifier = searchItemModel.identifier
                menu.cid = searchItemModel.cid
                // The item's items field becomes the menu's contentUrl.
                menu.contentUrl = searchItemModel.items
                // sourceUrl is overwritten only when the response has one, so otherwise the Menu
                // keeps its own value.
                if (searchItemModel.sourceUrl != null)
                    menu.sourceUrl = searchItemModel.sourceUrl
                menu.type = searchItemModel.type
                menu.catalog = searchItemModel.catalog
                menu.countryGroupId = searchItemModel.countryGroupId
                menu.epgId = searchItemModel.epgId
                menu.isSupporttimezone = searchItemModel.isSupporttimezone
                menu.epgName = searchItemModel.epgName
                menu.cuepoints = searchItemModel.cuepoints
                menu.epgStartTime = searchItemModel.epgStartTime
                menu.epgEndTime = searchItemModel.epgEndTime
                menu.duration = searchItemModel.duration
                menu.closedCaptions = searchItemModel.closedCaptions
                menu.role = searchItemModel.role
                menu.copyright = searchItemModel.copyright
                menu.rating = searchItemModel.rating
                menu.countryRatings = searchItemModel.countryRatings
                menu.genre = searchItemModel.genre
                menu.category = searchItemModel.category
                menu.isShowInterstitial = searchItemModel.showInterstitial
                menu.duration = searchItemModel.duration
                menu.spotxKvp = searchItemModel.spotxKvp
                menu.googleAdsKvp = searchItemModel.googleAdsKvp
                menu.videoAdsKvp = searchItemModel.videoAdsKvp
                menu.videoAdTag = searchItemModel.videoAdTag
                menu.liveStreamProvider = searchItemModel.liveStreamProvider
                menu.liveFeedImage = searchItemModel.liveFeedImage
                menu.countryGroupId = searchItemModel.countryGroupId
                menu.layout = searchItemModel.layout
                menu.allowDownload = searchItemModel.allowDownload
                val articleCoverModel: ArticleCoverModel? = searchItemModel.articleCoverModel
                // Image URL, alt tag, size and sizes are copied only when the item has a cover.
                if (articleCoverModel != null) {
                    menu.image = articleCoverModel.url
                    menu.imageAltTag= articleCoverModel.imageAltTag
                    menu.width = articleCoverModel.width
                    menu.height = articleCoverModel.height
                    menu.sizes = articleCoverModel.sizes
                }
                menu.trailer = searchItemModel.trailer
                menu.previewAudio = searchItemModel.previewAudio
                menu.previewInfo = searchItemModel.previewInfo
                // Outside TVOD apps the parent comes from the item's own parentMenu object and
                // copies its access, lock, share and download flags.
                if (!AppConstants.isTvodApp()) {
                    val parent = searchItemModel.parentMenu
                    val parentMenu = Menu()
                    parentMenu.identifier = parent.identifier
                    parentMenu.cid = parent.cid
                    parentMenu.type = parent.type
                    parentMenu.catalog = parent.catalog
                    parentMenu.countryGroupId = parent.countryGroupId
                    parentMenu.epgId = parent.epgId
                    parentMenu.isSupporttimezone = parent.isSupporttimezone
                    parentMenu.epgName = parent.epgName
                    parentMenu.cuepoints = parent.cuepoints
                    parentMenu.epgStartTime = parent.epgStartTime
                    parentMenu.epgEndTime = parent.epgEndTime
                    parentMenu.duration = parent.duration
                    // Access data is copied only when present, and the IAP object only when the
                    // access model has one. Otherwise menuAccess.iap is null.
                    if (parent.menuAccessModel != null) {
                        val menuAccess = MenuAccess()
                        menuAccess.isTimed = parent.menuAccessModel.timed
                        var iapModel: IAP? = null
                        if (parent.menuAccessModel.iapModel != null) {
                            iapModel = IAP()
                            iapModel.identifier = parent.menuAccessModel.iapModel.identifier
                            iapModel.price = parent.menuAccessModel.iapModel.price
                        }
                        menuAccess.iap = iapModel
                        parentMenu.menuAccess = menuAccess
                    }
                    parentMenu.isLocked = parent.isLocked
                    parentMenu.isShowVideoDownload = parent.isShowVideoDownload
                    parentMenu.shareLinkUrl = parent.shareLinkUrl
                    parentMenu.isSpecial = parent.isSpecial
                    parentMenu.isRegisterWall = parent.isRegisterWall
                    parentMenu.mazIDSectionType = parent.mazIDSectionType
                    parentMenu.isShareLink = parent.isShareLink
                    parentMenu.isShareable = parent.isShareable
                    parentMenu.countryGroupId = parent.countryGroupId
                    parentMenu.allowDownload = parent.allowDownload
                    // Records child identifier to parent identifier in the shared AppFeedManager
                    // map. A repeated identifier overwrites the earlier entry.
                    AppFeedManager.parentMap[menu.identifier] = parentMenu.identifier

                    menu.parent = parentMenu
                    // Items with a country group stay only if isItemContentNotBlockedForCountry
                    // passes. Items without one are always kept.
                    if (!AppUtils.isEmpty(menu.countryGroupId)) {
                        if (isItemContentNotBlockedForCountry(menu.countryGroupId)) {
                            searchResultResponse.add(menu)
                        }
                    } else {
                        searchResultResponse.add(menu)
                    }
                } else {
                    // In TVOD apps only the parent's identifier comes from parentMenu. The other
                    // parent fields are taken from the item itself.
                    val parentMenu = Menu()
                    parentMenu.identifier = searchItemModel.parentMenu.identifier
                    parentMenu.cid = searchItemModel.cid
                    parentMenu.catalog = searchItemModel.catalog
                    parentMenu.type = searchItemModel.type
                    parentMenu.countryGroupId = searchItemModel.countryGroupId
                    parentMenu.epgId = searchItemModel.epgId
                    parentMenu.isSupporttimezone = searchItemModel.isSupporttimezone
                    parentMenu.epgName = searchItemModel.epgName
                    parentMenu.cuepoints = searchItemModel.cuepoints
                    parentMenu.epgStartTime = searchItemModel.epgStartTime
                    parentMenu.epgEndTime = searchItemModel.epgEndTime
                    parentMenu.duration = searchItemModel.duration
                    if (searchItemModel.menuAccessModel != null) {
                        val menuAccess = MenuAccess()
                        menuAccess.isTimed = searchItemModel.menuAccessModel.timed
                        // Only this branch copies the bundle model into the access data.
                        menuAccess.menuAccessBundleModel=searchItemModel.menuAccessModel.menuAccessBundleModel
                        var iapModel: IAP? = null
                        if (searchItemModel.menuAccessModel.iapModel != null) {
                            iapModel = IAP()
                            iapModel.identifier = searchItemModel.menuAccessModel.iapModel.identifier
                            iapModel.price = searchItemModel.menuAccessModel.iapModel.price
                        }
                        menuAccess.iap = iapModel
                        parentMenu.menuAccess = menuAccess
                        // The parent and the item share one MenuAccess object, so a change made
                        // through either is seen by both.
                        menu.menuAccess= menuAccess
                    }
                    parentMenu.isLocked = searchItemModel.isLocked
                    parentMenu.isShowVideoDownload = searchItemModel.isShowVideoDownload
                    parentMenu.shareLinkUrl = searchItemModel.shareLinkUrl
                    parentMenu.isSpecial = searchItemModel.isSpecial
                    parentMenu.isShareable = searchItemModel.isShareable
                    parentMenu.countryGroupId = searchItemModel.countryGroupId
                    parentMenu.trailer = searchItemModel.trailer
                    parentMenu.bundleTokens = searchItemModel.bundleTokens
                    parentMenu.previewAudio = searchItemModel.previewAudio
                    parentMenu.previewInfo = searchItemModel.previewInfo
                    parentMenu.allowDownload = searchItemModel.allowDownload
                    AppFeedManager.parentMap[menu.identifier] = parentMenu.identifier
                    menu.parent = parentMenu
                    if (!AppUtils.isEmpty(menu.countryGroupId)) {
                        if (isItemContentNotBlockedForCountry(menu.countryGroupId)) {
                            searchResultResponse.add(menu)
                        }
                    } else {
                        searchResultResponse.add(menu)
                    }
                }
            }

            // Results of a stale response are built but not cached, so the cache always holds the
            // list for the current box text.
            if (searching == searchString)
                CachingManager.setSearchResult(searchResultResponse)
        } else if (searching == searchString) {
            CachingManager.clearSeacrhResult()
        }

        // The list and labels are updated only while the fragment is attached.
        if (activity != null) {
            // A current response for a keyword not yet shown replaces the list. For example, 2
            // results set the label to "2 " followed by kResults and announce the
            // your_search_return text with the same count.
            if (searching == searchString && currSearchListKeyword != searching) {
                setAdapter(searchResultResponse)
                if (searchResultResponse.size == 0) {
                    tvSearchResults?.text = resources?.getString(R.string.kSearchEmptyText)
                    searchBarResult?.visibility = View.VISIBLE
                    // It will announce search result for accessibility if voice over on
                    announceSearchResult(resources?.getString(R.string.kSearchEmptyText)!!)
                } else {
                    val title: String =
                        searchResultResponse.size.toString() + " " + resources?.getString(
                            R.string.kResults
                        )

                    tvSearchResults?.text = title
                    // It will announce search result for accessibility if voice over on
                    announceSearchResult(resources?.getString(R.string.your_search_return) + searchResultResponse.size + " " + resources?.getString(R.string.kResults))

                    searchBarResult?.visibility = View.VISIBLE
                }
            } else if (searching == searchString && searchResultResponse.size == 0) {
                recyclerView?.adapter = null
                tvSearchResults?.text = resources!!.getString(R.string.kSearchEmptyText)
                searchBarResult?.visibility = View.VISIBLE
                // It will announce search result for accessibility if voice over on
                announceSearchResult(resources!!.getString(R.string.kSearchEmptyText))
                currSearchListKeyword = searchString
            }
        }
    }

    /**
     * Speaks the message only when the accessibility manager is enabled. Any exception, including
     * the cast failing with no activity, is logged and nothing is spoken.
     */
    private fun announceSearchResult(message: String) {
        // It will announce search result for accessibility if voice over on
        try {
            val manager =
                ((if (activity != null && activity!!.applicationContext != null) activity!!.applicationContext.getSystemService(
                    Context.ACCESSIBILITY_SERVICE
                ) else null) as AccessibilityManager)
            if (manager.isEnabled) {
                val event = AccessibilityEvent.obtain()
                // TYPE_ANNOUNCEMENT makes screen readers read the text without moving focus.
                event.eventType =
                    AccessibilityEvent.TYPE_ANNOUNCEMENT
                event.text.add(message)
                (manager.sendAccessibilityEvent(event))
            }
        } catch (e: java.lang.Exception) {
            Log.d(TAG, "announceSearchResult: ")
        }
    }

    /**
     * Search request redirected with specified delay
     * @param query
     * @param delay
     */
    private fun loadQueryWithDelay(query: String, delay: Long) {
        // The pending load is always cancelled first, so only the newest qualifying query can run.
        mHandler.removeCallbacks(mDelayedLoad)
        // A query runs only if it is non-empty, not the literal "nil", and different from
        // lastQuery. If lastQuery is "cat" and the user types "cats" then deletes back to "cat"
        // within 600 ms, no request is made.
        if (!TextUtils.isEmpty(query) && query != "nil" && query != lastQuery) {
            mQuery = query
            mHandler.postDelayed(mDelayedLoad, delay)
        }
        // An empty box clears the cache, the list and currSearchListKeyword, but not lastQuery.
        if (TextUtils.isEmpty(query)) {
            CachingManager.clearSeacrhResult()
            recyclerView?.adapter = null
            currSearchListKeyword = ""
        }
    }

    /**
     * Set search results into list view adapter
     * @param searchResultResponse
     */
    private fun setAdapter(searchResultResponse: ArrayList<Menu>?) {
        // The previous list is emptied in place before the new results are considered.
        menuList?.clear()
        if (searchResultResponse != null && !searchResultResponse.isEmpty()) {
            for (menu: Menu in searchResultResponse) {
                // The results are copied at the first row that is neither an ad nor a header, so
                // results of only ads and headers leave menuList empty.
                if (!"ad".equals(menu.type, true) && !"header".equals(menu.type, true)) {
                    menuList = ArrayList(searchResultResponse)
                    break
                }
            }
            // A new adapter with a new LinearLayoutManager is built on each call with results, and
            // gets lastQuery as its query.
            listViewAdapter = SearchListViewAdapter(
                menuList,
                context,
                lastQuery,
                this,
                sectionIdentifierBase
            )

            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = listViewAdapter
        } else {
            // Null or empty results leave no adapter, so the list shows nothing.
            recyclerView?.adapter = null
        }
        // Records the server's echoed search string, not the box text, as the keyword now shown.
        currSearchListKeyword = searchString
    }

    /**
     * Set focus on search box
     */
    private fun setFocusOnLaunch() {
        // Posted 100 ms later on the main looper and dropped if the fragment is detached by then.
        // In SearchActivity the box gets focus and the keyboard is shown. In other hosts the
        // keyboard is hidden from the focused view.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            if (activity == null) return@postDelayed
            val imm =
                ((if (activity != null) activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) else null) as InputMethodManager)
            if (!AppUtils.isEmpty(imm)) {
                if (activity is SearchActivity) {
                    searchText?.requestFocus()
                    imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT)
                } else {
                    imm.hideSoftInputFromWindow(
                        if (activity?.currentFocus != null) activity!!.currentFocus!!.windowToken else null,
                        0
                    )
                }
            }
        }, 100)
    }

    fun notifyAdapter(menu: Menu, position: Int) {
        // Forwards the save action to the adapter; it does nothing if no adapter exists yet.
        listViewAdapter?.handleSaveAction(menu, position)
    }

    override fun onStop() {
        // Ends the timed event that the text watcher started on the first typed character.
        GoogleAnalyaticHandler.endTimedEvent("Search")
        super.onStop()
    }

    override fun onPause() {

        // Unregisters both receivers that onResume registered, keeping the two calls paired.
        if (context != null)
            LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(rateUsDialogBroadCastReceiver)

        if (context != null)
            LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(downloadProgressReceiver)
        super.onPause()
    }

    /**
     * Request code 60 handles the "row_click" and "shave_click" events for the returned
     * identifier. Request code 90 repeats a row click with the last flag true. Both need RESULT_OK
     * and an item found in the cached results.
     */
    override fun onActivityResult(mReqCode: Int, mRespCode: Int, mIntent: Intent?) {
        try {
            //For handling activity result on saved Click and User locked handle result
            if (mReqCode == 60 && mRespCode == Activity.RESULT_OK) {
                if (mIntent == null || mIntent.extras == null) return
                val mEvent = mIntent.extras?.getString("event_type")
                val mId = mIntent.extras?.getString("identifier")
                val mSearchResults = CachingManager.getSearchResult()
                if (mSearchResults != null && mSearchResults.size > 0) {
                    // A position of -1 means the identifier is not in the cached results, and then
                    // nothing happens.
                    val mPos = AppUtils.getPositionByIdentifierForMenus(mSearchResults, mId)
                    if (mPos > -1) {
                        if ("row_click".equals(mEvent, true)) {
                            // The row click resumes only if metering allows saving and sharing for
                            // this identifier.
                            if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, mId)) {

                                listViewAdapter?.onRowClickedEvent(
                                    mSearchResults[mPos],
                                    mPos,
                                    false
                                )
                            }
                        } else if ("shave_click".equals(mEvent, true)) {
                            // The save action gets the is_skipped_pressed flag from the result
                            // intent, false when it is missing.
                            SaveUtils.onSavedIconClickEvent(
                                context,
                                null,
                                SaveActionItem(
                                    mSearchResults[mPos],
                                    mPos,
                                    mIntent.getBooleanExtra(
                                        "is_skipped_pressed",
                                        false
                                    ),
                                    false,
                                    false,
                                    false
                                )
                            )
                        }
                    }
                }
            }


            if (mReqCode == 90 && mRespCode == Activity.RESULT_OK && mIntent != null && mIntent.extras != null) {
                val identifier = mIntent.extras?.getString("identifier")
                val mSearchResults = CachingManager.getSearchResult()
                if (mSearchResults != null && mSearchResults.size > 0) {
                    val mPos = AppUtils.getPositionByIdentifierForMenus(mSearchResults, identifier)
                    if (mPos > -1) {
                        listViewAdapter?.onRowClickedEvent(mSearchResults[mPos], mPos, true)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while handling the result is logged and otherwise ignored.
            Log.e(this::class.java.simpleName, "Exception  : " + e.stackTrace)
        }

    }

    private val rateUsDialogBroadCastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Builds an AppRate for the host activity and calls init on each broadcast.
            AppRate(activity as Activity).init()
        }
    }

    private val downloadProgressReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Every progress broadcast triggers a refresh of the visible rows.
            onProgressUpdate()
        }
    }

    /**
     * Called on item progress download update
     */
    fun onProgressUpdate() {
        try {
            // The refresh runs only while the list is idle; a broadcast that arrives during a
            // scroll is dropped, not queued.
            if (recyclerView != null && recyclerView!!.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                val firstVisiblePosition =
                    (recyclerView!!.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()
                        ?: 0
                val lastVisiblePosition =
                    (recyclerView!!.layoutManager as LinearLayoutManager?)?.findLastVisibleItemPosition()
                        ?: 0
                var position = firstVisiblePosition
                while (position <= lastVisiblePosition) {
                    val menu = menuList!![position] as Menu
                    if (AppFeedManager.progressMap != null) {
                        val itemId = getDownloadedID(menu)
                        if (AppFeedManager.progressMap.containsKey(itemId)) {
                            if (listViewAdapter != null && listViewAdapter!!.getItemViewType(position) == 4) {
                                position++
                            }
                        }
                        // Notifies each visible row with its Menu as payload, so only that row
                        // rebinds and not the whole list.
                        recyclerView?.adapter?.notifyItemChanged(position, menu)
                    }
                    position++
                }
            }
        } catch (e: Exception) {
            // Any failure ends the pass and is only logged.
            Log.d("Exception: ", e.toString())
        }

    }

    /**
     * While row clicking or searched list item click from interstitial
     * @param mActivity
     * @param position
     * @param identifier
     * @param isFromInterstitial
     */
    fun onClickMenuItem(
        mActivity: Activity,
        position: Int,
        identifier: String?,
        isFromInterstitial: Boolean
    ) {

        // Looks the item up in the app feed first and uses getSearchedItem only when that returns
        // null. The cached results and sectionIdentifierBase go to ThemeClickUtils with the row
        // click.
        val mItem = AppFeedManager.getItem(identifier) ?: getSearchedItem(identifier)
        ThemeClickUtils.onRowClickedEvent(
            mActivity,
            mItem, position, CachingManager.getSearchResult(), null,
            false, true, false, "", sectionIdentifierBase, null, false, isFromInterstitial,
            true
        )
    }
}
