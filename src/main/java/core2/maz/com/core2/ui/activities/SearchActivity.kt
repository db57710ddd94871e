/*
 * Hosts a BaseFragment in search mode for the section index passed under BaseFragment.KEY_SECTION,
 * which defaults to 0. Its initialiseCtaVariable resets MainActivity's shared static flag, not a
 * bar of its own.
 */
package core2.maz.com.core2.ui.activities

import android.os.Bundle
import core2.maz.com.core2.R
import core2.maz.com.core2.ui.fragments.BaseFragment

/** The search screen opened from the toolbar: SearchFragment inside a BaseFragment. */
class SearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            val section = intent.getIntExtra(BaseFragment.KEY_SECTION, 0)
            supportFragmentManager.beginTransaction().add(R.id.fragmentHost, BaseFragment.newInstance(section, true)).commit()
        }
    }

    /** Search keeps no call-to-action bar of its own. */
    fun initialiseCtaVariable() {
        MainActivity.wasCtaVisibleInLastSection = false
    }

    /** Bloomberg builds use a black status bar on the search screen. */
    fun specialHandlingInCaseOfBloomberg() {
        if (core2.maz.com.core2.constants.AppConstants.isBloomberg()) window.statusBarColor = android.graphics.Color.BLACK
    }
}
