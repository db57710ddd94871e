package core2.maz.com.core2.ui.activities

import android.os.Bundle
import com.valsafen.android.api.ValsaFenView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.utills.AppUtils

/**
 * Plays an item (or its trailer, "is_trailer") with the ValsaFen player SDK, when the feed enables
 * it; takes the same extras as VideoActivity and resumes a remembered spot.
 */
class ValsaFenActivity : BaseActivity() {

    private lateinit var playerView: ValsaFenView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valsafen)
        AppUtils.makeFullScreenActivity(this)
        playerView = findViewById(R.id.valsaFenView)
        val menu = intent.getSerializableExtra("menu") as Menu? ?: run { finish(); return }
        val isTrailer = intent.getBooleanExtra("is_trailer", false)
        val source = if (isTrailer) menu.trailer?.contentUrl else menu.contentUrl
        if (source.isNullOrEmpty()) {
            finish()
            return
        }
        if (!isTrailer) updateViewCounter(menu.identifier)
        val player = playerView.player
        player.setSrc(source)
        if (!isTrailer) {
            val resumeAt = RememberSpot.getInstance(this).getCurrentTimeInSeconds(menu)
            if (resumeAt > 0) player.setCurrentTime(resumeAt.toDouble())
        }
        player.play()
    }

    override fun onPause() {
        if (::playerView.isInitialized) playerView.player.pause()
        super.onPause()
    }

    override fun onDestroy() {
        if (::playerView.isInitialized) playerView.player.stop()
        super.onDestroy()
    }
}
