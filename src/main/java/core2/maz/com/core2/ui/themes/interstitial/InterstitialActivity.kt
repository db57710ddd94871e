/*
 * Turns the launching intent's extras into InterstitialFragment arguments and hosts that fragment
 * in fragmentHost. Activity results and entitlement callbacks are forwarded to the fragment
 * through page(), so the page reacts as if it had started those screens itself.
 */
package core2.maz.com.core2.ui.themes.interstitial

import android.content.Intent
import android.os.Bundle
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.ui.activities.BaseActivity
import java.io.Serializable

/**
 * An item page on its own screen (from lists, search, downloads and extras): InterstitialFragment
 * with the item ("menu"), its list ("menus") and where it was opened from. Store purchases made on
 * the page come back here as entitlements, and the page then redraws its buttons.
 */
class InterstitialActivity : BaseActivity(), SaveEntitlementCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        // After recreation the fragment manager restores the page with its arguments, so adding it
        // again would put a second page on top.
        if (savedInstanceState != null) return
        // Without an item there is nothing to show, so the screen closes.
        val menu = intent.getSerializableExtra("menu") as Menu? ?: run { finish(); return }
        val menus = ArrayList<Menu>()
        (intent.getSerializableExtra("menus") as? List<*>)?.forEach { if (it is Menu) menus.add(it) }
        // Only the Menu entries of the menus extra are kept. With none, every item AppFeedManager
        // lists under the item's parent is used instead.
        if (menus.isEmpty()) AppFeedManager.getMenus(AppFeedManager.getParent(menu.identifier)?.identifier)?.let { menus.addAll(it) }
        val args = Bundle()
        args.putSerializable("list", menus as Serializable)
        args.putInt("position", intent.getIntExtra("position", 0))
        // parentId carries the item's own identifier, not its parent's.
        args.putString("parentId", menu.identifier)
        args.putString("event_type", intent.getStringExtra("event_type"))
        args.putBoolean("isFromSection", intent.getBooleanExtra("isFromSection", false))
        args.putInt("season_position", intent.getIntExtra("season_position", 0))
        args.putBoolean("is_coming_from_search", intent.getBooleanExtra("is_coming_from_search", false))
        args.putBoolean("is_comimg_from_save_fragment", intent.getBooleanExtra("isSave", false))
        args.putBoolean("is_coming_from_downloads", intent.getBooleanExtra("is_coming_from_downloads", false))
        args.putBoolean("isComingFromInterstitialExtra", intent.getBooleanExtra("isComingFromInterstitialExtra", false))
        args.putBoolean("isComingFromDeepLink", intent.getBooleanExtra("isComingFromDeepLink", false))
        args.putBoolean("isFlattenLayoutFromDeepLink", intent.getBooleanExtra("isFlattenLayoutFromDeepLink", false))
        val fragment = InterstitialFragment()
        fragment.arguments = args
        supportFragmentManager.beginTransaction().add(R.id.fragmentHost, fragment).commit()
    }

    /**
     * The page in fragmentHost, or null before it has been added.
     */
    private fun page() = supportFragmentManager.findFragmentById(R.id.fragmentHost)

    /**
     * The page starts its screens (purchase options, login, parental lock) from here; it gets their
     * results, except those of a play request of this screen (extras).
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The check is taken before super.onActivityResult runs. A result for this screen's own
        // pending play is not sent to the page; every other result is.
        val forPendingPlay = isPendingPlayResult(requestCode)
        super.onActivityResult(requestCode, resultCode, data)
        @Suppress("DEPRECATION")
        if (!forPendingPlay) page()?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sends the page a synthetic REFRESH_TIERS result with RESULT_OK and no data, the same way a
     * purchase screen's result reaches it.
     */
    override fun onEntitlementSaved() {
        @Suppress("DEPRECATION")
        page()?.onActivityResult(REFRESH_TIERS, RESULT_OK, null)
    }

    override fun onEntitlementFailed(error: String?) {
        // A null or empty error shows nothing.
        if (!error.isNullOrEmpty()) android.widget.Toast.makeText(this, error, android.widget.Toast.LENGTH_LONG).show()
    }

    companion object {
        /** The page's request code that redraws its buttons from fresh entitlements. */
        private const val REFRESH_TIERS = 9869
    }
}
