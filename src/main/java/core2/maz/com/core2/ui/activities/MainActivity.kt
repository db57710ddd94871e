/*
 * Builds the main tabbed screen from the cached app feed. A ViewPager2 holds one BaseFragment per
 * section, plus a search page when the feed has a search section, and a TabLayoutMediator labels
 * the tabs. Section fragments call the public methods with their page position as the section
 * identifier. Nearly every method compares that position with the current page, so an off-screen
 * fragment cannot change the toolbar, banner or call-to-action bar. Per-page titles live in
 * titles, the bar's owner in ctaSection, and a metered-access countdown in feedCountDown,
 * counterFeed and remainingTime, which onPause persists and onDestroy cancels.
 */
package core2.maz.com.core2.ui.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Menu as OptionsMenu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.deeplink.DeepLinkUtils
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.adapter.BannerViewPagerAdapter
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.hideShowSearchMenuIcon
import core2.maz.com.core2.utills.hideShowSettingsIcon

/**
 * The main screen after splash or onboarding: one tab per feed section, the toolbar with search,
 * a call-to-action bar (with the countdown of a time-metered feed) and a banner under the toolbar.
 */
class MainActivity : BaseActivity() {

    /**
     * JvmField exposes these views as plain public fields to Java callers; they are set in
     * onCreate.
     */
    @JvmField
    var tabLayout: TabLayout? = null

    @JvmField
    var tabBarShadowView: View? = null

    @JvmField
    var toolbar: Toolbar? = null

    @JvmField
    var search: MenuItem? = null

    /**
     * Section identifiers passed in by fragments are positions in this pager.
     */
    lateinit var viewPager: ViewPager2

    private var settings: MenuItem? = null
    private var appBar: AppBarLayout? = null
    private var ctaView: TextView? = null
    private var bannerPager: ViewPager2? = null
    /**
     * Feed sections in tab order: page i shows sections[i], and a page at sections.size is the
     * search page.
     */
    private val sections = ArrayList<Menu>()
    /**
     * Toolbar title per page, set by setTitle or by popping to an inner screen; a missing entry
     * falls back to the section title.
     */
    private val titles = HashMap<Int, String>()
    private var ctaMenu: Menu? = null
    /**
     * Page that owns the call-to-action bar; Int.MIN_VALUE means none, the same value
     * initialiseCtaVariable restores.
     */
    private var ctaSection = Int.MIN_VALUE
    /**
     * Feed whose countdown is running. It prevents restarting the same countdown and tells
     * persistTimeOnSharedPreference which feed to store.
     */
    private var counterFeed: Menu? = null
    private var feedCountDown: CountDownTimer? = null
    /**
     * Milliseconds left at the last tick, reset to 0 when the countdown finishes.
     */
    private var remainingTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        appBar = findViewById(R.id.appBar)
        toolbar = findViewById(R.id.toolbar)
        tabLayout = findViewById(R.id.tabs)
        tabBarShadowView = findViewById(R.id.tabBarShadowView)
        ctaView = findViewById(R.id.ctaView)
        bannerPager = findViewById(R.id.bannerPager)
        viewPager = findViewById(R.id.viewpager)
        setSupportActionBar(toolbar)
        // Screen width and height in pixels go to the companion fields before any fragment is
        // created.
        resources.displayMetrics.let { widthparent = it.widthPixels; heightParent = it.heightPixels }
        // Sections are copied once at creation; a missing feed leaves zero sections and so no
        // section pages.
        CachingManager.getAppFeed()?.sections?.let { sections.addAll(it) }
        val searchTab = CachingManager.getAppFeed()?.isHasSearchSection == true
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = object : FragmentStateAdapter(this as FragmentActivity) {
            // With 4 sections and a search section the pager has 5 pages, and the fifth is search.
            override fun getItemCount() = sections.size + if (searchTab) 1 else 0
            // The second argument is true only for the page past the last section, so that page is
            // built as the search page.
            override fun createFragment(position: Int): Fragment = BaseFragment.newInstance(position, position >= sections.size)
        }
        // Positions past the sections, meaning the search page, get the localised search label.
        TabLayoutMediator(tabLayout!!, viewPager) { tab, position ->
            tab.text = sections.getOrNull(position)?.title ?: getString(R.string.kSearch)
        }.attach()
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // A stored inner-screen title wins over the section title. hideCta(ctaSection)
                // always matches its own owner, so leaving the owning page hides the bar and stops
                // any countdown.
                setToolbarAndAppBarLayout(titles[position] ?: sections.getOrNull(position)?.title, position)
                if (ctaSection != position) hideCta(ctaSection)
            }
        })
        ctaView?.setOnClickListener { ctaMenu?.let { openItem(it) } }
        // Launch extras are handled after the pager exists, because the picture-in-picture branch
        // moves it.
        handleLaunchExtras(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Re-delivered intents take the same path, so a notification tap on the running screen
        // also opens its item.
        handleLaunchExtras(intent)
    }

    /** Notification taps, onboarding deep links and a return from picture-in-picture. */
    private fun handleLaunchExtras(intent: Intent?) {
        intent ?: return
        // A notification identifier the feed does not know is ignored.
        intent.getStringExtra("notificationIdentifier")?.let { id -> AppFeedManager.getItem(id)?.let { openItem(it) } }
        val url = intent.getStringExtra("actionUrl")
        // The deep link runs only when both flags are set and the URL is non-empty.
        if (intent.getBooleanExtra("from_react", false) && intent.getBooleanExtra("deeplinkAction", false) && !url.isNullOrEmpty()) {
            DeepLinkUtils.handleDeeplink(this, url)
        }
        if (intent.getBooleanExtra("extra_Action_pip", false)) {
            // Only a picture-in-picture return switches tabs, to the section whose identifier
            // equals "actionId"; with no match the tab stays as it is.
            val index = sections.indexOfFirst { it.identifier == intent.getStringExtra("actionId") }
            if (index >= 0) viewPager.currentItem = index
        }
    }

    private fun openItem(menu: Menu) {
        // The item opens among its siblings, the parent's children; when there is no parent list,
        // it opens alone.
        val menus = AppFeedManager.getMenus(AppFeedManager.getParent(menu.identifier)?.identifier) ?: arrayListOf(menu)
        // An item missing from the list gets index 0 through coerceAtLeast.
        ThemeClickUtils.onRowClickedEvent(this, menu, menus.indexOf(menu).coerceAtLeast(0), menus, null, false, false, false,
            "", viewPager.currentItem, null, false, false, false)
    }

    /** Search (hidden when a TVOD feed has its own search tab) and settings (unless the feed has none). */
    override fun onCreateOptionsMenu(menu: OptionsMenu): Boolean {
        search = menu.add(R.string.kSearch).setIcon(android.R.drawable.ic_menu_search)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        // Both items are added each time the menu is built, and the helpers then set their
        // visibility.
        hideShowSearchMenuIcon(search)
        settings = menu.add(R.string.kSettings).setIcon(android.R.drawable.ic_menu_preferences)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        hideShowSettingsIcon(settings)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items are matched by identity against the stored MenuItem references.
        when (item) {
            // Search receives the current page so it knows which section it was opened from.
            search -> startActivity(Intent(this, SearchActivity::class.java).putExtra(BaseFragment.KEY_SECTION, viewPager.currentItem))
            settings -> startActivity(Intent(this, SettingActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The current page's fragment is looked up by the tag "f" plus the page position.
        val page = supportFragmentManager.findFragmentByTag("f" + viewPager.currentItem) as? BaseFragment
        // If the page popped an inner screen, back is consumed here and only the title changes;
        // otherwise the activity handles back as usual.
        if (page?.popInnerScreen() == true) {
            // The screen now shown: an inner one keeps its own title, the section's first the section's.
            val inner = if (page.childFragmentManager.backStackEntryCount == 0) null
                else page.childFragmentManager.findFragmentById(R.id.baseContainer)?.arguments?.getString("title")
            // Removing the entry lets later page changes fall back to the section title.
            if (inner == null) titles.remove(viewPager.currentItem) else titles[viewPager.currentItem] = inner
            setToolbarAndAppBarLayout(inner ?: sections.getOrNull(viewPager.currentItem)?.title, viewPager.currentItem)
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        // Remaining metered time is saved before pausing, so leaving the screen keeps the
        // countdown's progress.
        persistTimeOnSharedPreference()
        super.onPause()
    }

    /**
     * Fragments pass their page position, so equality means that fragment is the one on screen.
     */
    fun isTabSelectedIsSame(sectionIdentifier: Int) = viewPager.currentItem == sectionIdentifier

    fun setTitle(title: String?, sectionIdentifier: Int) {
        // A title is remembered even for an off-screen page but shown only when that page is
        // current. A null title is not stored, yet it still clears the visible title.
        if (title != null) titles[sectionIdentifier] = title
        if (isTabSelectedIsSame(sectionIdentifier)) toolbar?.title = title
    }

    /** Toolbar title of the section; Int.MIN_VALUE (an item page) shows the toolbar without tabs. */
    fun setToolbarAndAppBarLayout(title: String?, sectionIdentifier: Int) {
        toolbar?.title = title
        // The app bar is reopened without animation on every title change.
        appBar?.setExpanded(true, false)
        tabLayout?.visibility = if (sectionIdentifier == Int.MIN_VALUE) View.GONE else View.VISIBLE
    }

    fun showTop() {
        appBar?.visibility = View.VISIBLE
        tabLayout?.visibility = View.VISIBLE
        tabBarShadowView?.visibility = View.VISIBLE
    }

    /** Full-screen video in the section's tab hides the bars. */
    fun hideTop(sectionIdentifier: Int) {
        // Requests from a page that is not on screen are ignored.
        if (!isTabSelectedIsSame(sectionIdentifier)) return
        appBar?.visibility = View.GONE
        tabLayout?.visibility = View.GONE
        hideBanner(sectionIdentifier)
        hideCta(sectionIdentifier)
    }

    fun expandToolbar(sectionIdentifier: Int) {
        if (isTabSelectedIsSame(sectionIdentifier)) appBar?.setExpanded(true, true)
    }

    fun collapseToolBar() {
        appBar?.setExpanded(false, true)
    }

    /** Shows the banner [parent] names (bannerId) for the current section. */
    fun showBanner(parent: Menu?, sectionIdentifier: Int) {
        val banner = parent?.bannerId?.let { AppFeedManager.getItem(it) }
        if (banner == null || !isTabSelectedIsSame(sectionIdentifier)) {
            hideBanner(sectionIdentifier)
            return
        }
        // A banner with child items shows them as pages; a banner without children shows only
        // itself.
        val items = AppFeedManager.getMenus(banner.identifier)?.takeIf { it.isNotEmpty() } ?: arrayListOf(banner)
        // Tapping a banner page opens the item the same way as a row.
        bannerPager?.adapter = BannerViewPagerAdapter(this, items) { openItem(it) }
        bannerPager?.visibility = View.VISIBLE
    }

    fun hideBanner(sectionIdentifier: Int) {
        // Int.MIN_VALUE hides the banner whichever page is current.
        if (isTabSelectedIsSame(sectionIdentifier) || sectionIdentifier == Int.MIN_VALUE) bannerPager?.visibility = View.GONE
    }

    /**
     * The call-to-action bar of a section: shown for a locked [menu] (or when the feed asks for
     * its global call to action) while the section is on screen.
     */
    fun handleCta(menu: Menu?, sectionIdentifier: Int, isFromSearch: Boolean, showGlobalCta: Boolean) {
        // When the section is not current or the request comes from search, nothing changes and
        // the bar keeps its previous state.
        if (menu == null || !isTabSelectedIsSame(sectionIdentifier) || isFromSearch) return
        // With the global call to action off, the bar hides unless the item is locked; a missing
        // purchase helper counts as unlocked.
        if (!showGlobalCta && mPurchaseHelper?.isLocked(menu) != true) {
            hideCta(sectionIdentifier)
            return
        }
        // The bar remembers its item and owner, so a tap opens that item and a page change can
        // hide it.
        ctaMenu = menu
        ctaSection = sectionIdentifier
        ctaView?.text = menu.title
        ctaView?.visibility = View.VISIBLE
    }

    fun hideCta(sectionIdentifier: Int) {
        // Hides when asked by the owner or by the current page. Stopping the countdown here means
        // a running meter ends together with the bar.
        if (sectionIdentifier == ctaSection || isTabSelectedIsSame(sectionIdentifier)) {
            ctaView?.visibility = View.GONE
            feedCountDown?.cancel()
            feedCountDown = null
        }
    }

    fun isCtaVisible() = ctaView?.visibility == View.VISIBLE

    fun initialiseCtaVariable() {
        ctaMenu = null
        ctaSection = Int.MIN_VALUE
    }

    /**
     * Time-metered access to a locked live feed: the stored remaining time ("" or "Locked" start
     * from the feed's timed value, "Expired" shows nothing) counts down in the bar.
     */
    fun showCounterForLiveFeed(cta: Menu?, sectionIdentifier: Int, item: Menu?) {
        if (cta == null || !isTabSelectedIsSame(sectionIdentifier)) return
        // Stored values are a millisecond count as text, "", "Locked" or "Expired".
        val stored = PersistentManager.getFeedUnLockedTime(cta.identifier)
        // isTimed is in seconds: 300 gives 300000 ms. A missing menuAccess gives 0.
        val timed = (cta.menuAccess?.isTimed ?: 0).toLong() * 1000
        val remaining = when (stored) {
            "Expired" -> return
            "", "Locked" -> timed
            else -> stored.toLongOrNull() ?: timed
        }
        // Zero or negative time, such as a feed with no timed allowance, marks the feed "Locked"
        // and starts nothing.
        if (remaining <= 0) {
            PersistentManager.setFeedUnLockedTime(cta.identifier, "Locked")
            return
        }
        // A countdown already running for this feed keeps going; another feed's countdown is
        // cancelled and replaced.
        if (feedCountDown != null && counterFeed?.identifier == cta.identifier) return
        feedCountDown?.cancel()
        counterFeed = cta
        ctaSection = sectionIdentifier
        GoogleAnalyaticHandler.meteringStartLogEvent(cta, item)
        // Ticks every second. With 125000 ms left, onTick receives that value and passes 125
        // seconds to convertSecondsToMinutes for the bar text.
        feedCountDown = object : CountDownTimer(remaining, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                remainingTime = millisUntilFinished
                ctaView?.text = "${cta.title} ${AppUtils.convertSecondsToMinutes(millisUntilFinished / 1000)}"
                ctaView?.visibility = View.VISIBLE
            }

            override fun onFinish() {
                remainingTime = 0
                // After "Expired" is stored, later calls for this feed return at once and show no
                // bar.
                PersistentManager.setFeedUnLockedTime(cta.identifier, "Expired")
                GoogleAnalyaticHandler.meteringExpiredLogEvent(item)
                ctaView?.visibility = View.GONE
                // With the timer cleared, persistTimeOnSharedPreference stores nothing more.
                feedCountDown = null
            }
        }.start()
    }

    /** Keeps the remaining metered time of the running countdown. */
    fun persistTimeOnSharedPreference() {
        val feed = counterFeed ?: return
        // Stores only while a countdown runs with time left and the feed is not expired. The value
        // is milliseconds as text, which showCounterForLiveFeed reads back.
        if (feedCountDown != null && remainingTime > 0 && !AppUtils.isExpired(feed, mPurchaseHelper)) {
            PersistentManager.setFeedUnLockedTime(feed.identifier, remainingTime.toString())
        }
    }

    fun handleBackButton(sectionIdentifier: Int, menus: ArrayList<Menu>?) {
        if (isTabSelectedIsSame(sectionIdentifier)) {
            // The up arrow shows when the list's first item has a parent other than the current
            // section, that is, a nested list. A null list hides it.
            supportActionBar?.setDisplayHomeAsUpEnabled(menus != null && AppFeedManager.getParent(menus.firstOrNull()?.identifier)
                ?.identifier != sections.getOrNull(sectionIdentifier)?.identifier)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves like back, so it pops an inner screen first.
        @Suppress("DEPRECATION") onBackPressed()
        return true
    }

    fun screenLogEvent(parent: Menu?, sectionIdentifier: Int) {
        // Screen analytics are logged only for the section on screen.
        if (parent != null && isTabSelectedIsSame(sectionIdentifier)) {
            GoogleAnalyaticHandler.screenNameLogEvent(parent, mPurchaseHelper?.isLocked(parent) == true)
        }
    }

    fun logFeedOpenedEvent(parent: Menu?, sectionIdentifier: Int) {
        if (parent != null && isTabSelectedIsSame(sectionIdentifier)) {
            GoogleAnalyaticHandler.TimeInFeedStartLogEvent(parent, "Feed Opened", parent.type)
        }
    }

    /** Plays the item of an item page opened inside a section. */
    fun handleInterstitialPlay(identifier: String?, position: Int, isFromSection: Boolean) {
        // An identifier the feed does not know does nothing.
        val menu = AppFeedManager.getItem(identifier) ?: return
        // Plays within the item's siblings, or the item alone when its parent has no list.
        val menus = AppFeedManager.getMenus(AppFeedManager.getParent(identifier)?.identifier) ?: arrayListOf(menu)
        handleClickEvent(identifier, this, menus, position, 30, "isSave", false, false, true, null, "row_click",
            false, "", false, null, null, false)
    }

    /** Bloomberg builds draw the bars' accents in black instead of the feed colours. */
    fun specialHandlingInCaseOfBloomberg() {
        if (!AppConstants.isBloomberg()) return
        tabLayout?.setSelectedTabIndicatorColor(Color.BLACK)
        toolbar?.setTitleTextColor(Color.BLACK)
    }

    override fun onDestroy() {
        // Cancelling stops later ticks from touching the views of a destroyed screen.
        feedCountDown?.cancel()
        super.onDestroy()
    }

    companion object {
        /** Identifier of the audio item playing, if any. */
        @JvmField
        var audioIdentifier: String? = null

        /**
         * Shared across screens; SearchActivity's initialiseCtaVariable resets it to false.
         */
        @JvmField
        var wasCtaVisibleInLastSection = false

        /** Screen size for the ad tag macros. */
        @JvmField
        var widthparent = 0

        @JvmField
        var heightParent = 0

        /** Opens [url] in the app's web screen, titled [name]. */
        @JvmStatic
        fun callInternalWebActivity(url: String?, activity: MainActivity?, name: String?) {
            // A null activity starts nothing; a null url is passed on as it is.
            activity ?: return
            activity.startActivity(Intent(activity, DefaultBrowserActivity::class.java)
                .putExtra("web_url_key", url).putExtra("title", name))
        }
    }
}
