/*
 * Runs a device sign-in through WebPresenter. onCreate asks the presenter for a token, and the
 * presenter answers through the LoginInterface callbacks below. showSignInUrlUi shows the address
 * and starts the presenter polling for user data. hideSignInUrlUi ends the screen with its result,
 * and the polling flag tells onDestroy whether a poll still needs cancelling.
 */
package com.torritra.features.pin

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

import com.torritra.combo88.R

import core2.maz.com.core2.data.cache.CachingManager

/**
 * The sign-in-by-URL screen that WebPresenter drives: it shows the address the backend hands out,
 * to be opened on another device, and waits while the presenter polls. It asks for TVOD device
 * codes, through Adobe Primetime when the feed names a TV Everywhere provider. Finishes with
 * RESULT_OK once signed in.
 */
class WebLoginActivity : AppCompatActivity(), LoginInterface {
    private lateinit var presenter: WebPresenter
    private lateinit var progress: ProgressBar
    private lateinit var signInUrl: TextView
    /**
     * True only between showSignInUrlUi and hideSignInUrlUi.
     */
    private var polling = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_login)
        progress = findViewById(R.id.webLoginProgress)
        signInUrl = findViewById(R.id.signInUrlText)
        presenter = WebPresenter(this, this)
        // Passes true only when the cached app feed exists and names a tve provider; a null feed
        // gives false.
        presenter.getTvodToken(CachingManager.getAppFeed()?.tve?.provider != null)
    }

    override fun showProgressBar(toShow: Boolean) {
        progress.visibility = if (toShow) View.VISIBLE else View.GONE
    }

    override fun showSignInUrlUi(tokenResponse: TokenResponse) {
        signInUrl.text = getString(R.string.text_sign_in_on_another_device, tokenResponse.signInUrl)
        signInUrl.visibility = View.VISIBLE
        // Set before polling starts, so destroying the screen during the poll cancels it.
        polling = true
        presenter.getUserData(tokenResponse)
    }

    override fun hideSignInUrlUi(isSuccess: Boolean) {
        // Cleared before finish, so the onDestroy that follows does not cancel a poll that has
        // already ended.
        polling = false
        signInUrl.visibility = View.GONE
        if (!isSuccess) Toast.makeText(this, R.string.please_login_try_again, Toast.LENGTH_LONG).show()
        // The result must be set before finish for the caller to receive it.
        setResult(if (isSuccess) RESULT_OK else RESULT_CANCELED)
        finish()
    }

    /**
     * Polling is cancelled before the superclass teardown, only while it is running.
     */
    override fun onDestroy() {
        // Leaving the screen stops the polling.
        if (polling) presenter.cancelPolling()
        super.onDestroy()
    }
}
