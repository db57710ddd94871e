/*
 * Runs the presenter's code sign-in end to end against a local BackendServer. getTvodToken leads
 * to a TokenResponse being shown; the test confirms the code by posting the website's login form
 * to its signInUrl, and getUserData then reports the outcome. The LoginInterface object only
 * records what the presenter shows, and waitFor runs the main looper until a recorded call
 * appears.
 */
package com.torritra.features.pin

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.app.BackendServer
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient
import core2.maz.com.core2.features.tvod.TvodConnectAPIRequest
import core2.maz.com.core2.managers.PersistentManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sign in by a code on another device, against the stand-in backend (the app is a TVOD app). The
 * app's context is handed over as MyApplication.onCreate would, without starting the whole app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebPresenterTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own server, and
     * stopServer shuts it down afterwards.
     */
    private val server = BackendServer()

    @After
    fun stopServer() = server.stop()

    private fun waitFor(what: String, condition: () -> Boolean) {
        // waitFor gives up after 10 s. Each round runs the tasks posted to the main looper so
        // presenter callbacks can fire, then sleeps 20 ms so background network work can progress.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("Timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun codeConfirmedOnTheWebsiteSignsTheAppIn() {
        MyApplication::class.java.getDeclaredField("appContext").apply { isAccessible = true }
            .set(null, ApplicationProvider.getApplicationContext())
        // The base URL is only known once the server is running, so setBaseUrl has to follow
        // start.
        server.start(0)
        AppConfig.setBaseUrl(server.baseUrl())
        TvodConnectAPIClient.init(TvodConnectAPIRequest::class.java)
        val shown = ArrayList<TokenResponse>()
        val outcomes = ArrayList<Boolean>()
        val presenter = WebPresenter(ApplicationProvider.getApplicationContext(), object : LoginInterface {
            override fun showProgressBar(toShow: Boolean) {}
            override fun showSignInUrlUi(tokenResponse: TokenResponse) { shown.add(tokenResponse) }
            override fun hideSignInUrlUi(isSuccess: Boolean) { outcomes.add(isSuccess) }
        })

        presenter.getTvodToken(false)
        waitFor("the sign-in code") { shown.isNotEmpty() }
        val website = URL(shown[0].signInUrl).openConnection() as HttpURLConnection
        website.requestMethod = "POST"
        website.doOutput = true
        website.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        website.outputStream.use { it.write("email=viewer%40combo88.example&password=secret123".toByteArray()) }
        // A 200 means the website accepted the form, confirming the code before the presenter asks
        // about it.
        assertEquals(200, website.responseCode)
        presenter.getUserData(shown[0])
        waitFor("the sign-in") { outcomes.isNotEmpty() }

        // This expects exactly one outcome, and a successful one; a second hideSignInUrlUi call
        // would also fail here.
        assertEquals(listOf(true), outcomes)
        assertTrue(PersistentManager.isUserAuthenticationDone())
        assertTrue(PersistentManager.getAuthToken().isNotEmpty())
    }
}
