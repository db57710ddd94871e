/*
 * Hosts a WebView that loads the page from the "web_url_key" extra, titled by the optional "title"
 * extra. A chrome client drives the progress bar, and a view client watches navigations so that,
 * in the no-email reset flow, the first non-http URL ends the screen with RESULT_OK. Back steps
 * through the page history before leaving.
 */
package core2.maz.com.core2.ui.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import core2.maz.com.core2.R

/**
 * The app's web screen for links, help pages and the parental-lock reset page ("web_url_key").
 * For the no-email reset ("reset_parental_lock_no_email") the page's return ends the screen.
 */
class DefaultBrowserActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any back press can reach onBackPressed, which reads it.
     */
    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        intent.getStringExtra("title")?.let { title = it }
        val progress = findViewById<ProgressBar>(R.id.webProgress)
        val resetNoEmail = intent.getBooleanExtra("reset_parental_lock_no_email", false)
        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progress.progress = newProgress
                // Progress runs 0 to 100: at 60 the bar stays visible, and at 100 it is removed
                // from layout.
                progress.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        }
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // The reset page sends the app back through an app: or close URL when it is done.
                if (resetNoEmail && url != null && !url.startsWith("http")) {
                    setResult(RESULT_OK)
                    finish()
                    return true
                }
                // False lets the WebView load the URL itself, so http and https links, and every
                // link outside the reset flow, stay in this screen.
                return false
            }
        }
        // Without the extra, nothing is loaded and the WebView stays blank.
        intent.getStringExtra("web_url_key")?.let { webView.loadUrl(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back walks the WebView's history first and closes the screen only from its first page.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
