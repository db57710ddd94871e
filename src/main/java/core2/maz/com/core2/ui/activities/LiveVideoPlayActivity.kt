/*
 * Unpacks the "live_video_bundle" extra into VideoFragment arguments and adds the fragment to the
 * host container in full screen. The menu list is cut to begin at the requested position, and the
 * section, search, save and interstitial flags are copied under the fragment's keys.
 */
package core2.maz.com.core2.ui.activities

import android.os.Bundle
import core2.maz.com.core2.R
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.ui.fragments.VideoFragment
import core2.maz.com.core2.utills.AppUtils
import java.io.Serializable

/** Full-screen live or simulated-live playback: VideoFragment with the "live_video_bundle" items. */
class LiveVideoPlayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        AppUtils.makeFullScreenActivity(this)
        // On recreation the fragment manager restores the existing fragment, so adding again would
        // stack a second one.
        if (savedInstanceState != null) return
        val bundle = intent.getBundleExtra("live_video_bundle") ?: Bundle()
        @Suppress("UNCHECKED_CAST")
        val menus = bundle.getSerializable("menus") as ArrayList<Menu>? ?: ArrayList()
        // Position is clamped to the list: with 5 menus, 7 becomes 4 and -2 becomes 0. An empty
        // list clamps to 0, which yields an empty list below.
        val position = bundle.getInt("position", 0).coerceIn(0, (menus.size - 1).coerceAtLeast(0))
        val args = Bundle()
        // The fragment plays its list from the start, so the list begins at the chosen item.
        args.putSerializable("list", ArrayList(menus.drop(position)) as Serializable)
        args.putInt("section_identifier", bundle.getInt("section_identifier", 0))
        args.putBoolean("isSearch", bundle.getBoolean("isSearch", false))
        args.putBoolean("isSave", bundle.getBoolean("isSave", false))
        // The interstitial flag reaches the fragment under a different key, "isComingFromExtra".
        args.putBoolean("isComingFromExtra", bundle.getBoolean("isComingFromInterstitialExtra", false))
        val fragment = VideoFragment()
        fragment.arguments = args
        supportFragmentManager.beginTransaction().add(R.id.fragmentHost, fragment).commit()
    }
}
