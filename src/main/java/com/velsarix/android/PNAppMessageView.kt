/*
 * Shows an in-app message as HTML in a WebView inside a card, inside a draggable banner, inside a
 * PopupWindow attached to an activity. Building starts in the constructor, but display waits for
 * onLoaded: display calls made earlier are queued in deferredTasks and replayed once loading
 * finishes. The popup is shown on the main thread through ActivityTracker and
 * PromptShownPresenter, and fades in and out by animating the banner and WebView alpha together.
 * Swiping the banner off, or hide, ends in finishDismiss, which runs every task in dismissTasks.
 * JavaScript messages from the page come back through the bridge and are forwarded to callbacks.
 */
package com.velsarix.android

import android.animation.ValueAnimator
import android.app.ActionBar
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.webkit.WebView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.widget.PopupWindowCompat
import com.velsarix.android.callbacks.PNAppMessageViewJavascriptInterfaceCallbacks
import com.velsarix.android.enums.PNAppMessagePosition
import com.velsarix.android.enums.PNLogLevel
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageViewMessage

class PNAppMessageView(internal val context: Context, internal val message: PNAppMessage) :
    PNAppMessageViewJavascriptInterfaceCallbacks {

    /**
     * Set once by onLoaded; until then display only queues a retry.
     */
    var loaded = false
    /**
     * Counts every display call, including deferred retries, and caps how many times display may
     * proceed.
     */
    private var attempts = 0

    /**
     * Cleared by finishDismiss; guards display, showInActivity, showPopup and hide.
     */
    var displaying = false
    private var popupWindow: PopupWindow? = null
    private lateinit var bannerView: DraggableLayout
    private lateinit var cardView: CardView
    private lateinit var webView: WebView
    var callbacks: PNAppMessageViewJavascriptInterfaceCallbacks? = null
    var controller: PermissionPromptManager? = null

    /**
     * Captured once at construction, so later height changes are compared against this first
     * value.
     */
    private val screenHeight = PNHelpers.getScreenSize(context).height()
    /**
     * Keyed tasks run by onLoaded; a repeated key replaces the earlier task, so only one deferred
     * display is kept.
     */
    val deferredTasks: HashMap<String, Runnable> = HashMap()
    /**
     * Keyed tasks run by finishDismiss after the popup is dismissed.
     */
    val dismissTasks: HashMap<String, Runnable> = HashMap()
    /**
     * Runs with the dismiss tasks once the view has been dismissed.
     */
    internal var deferredHandler: PromptDismissListener? = null
        set(value) {
            // Stores the listener under the DeferredHandler key so finishDismiss runs it, and null
            // removes it, so at most one such handler is ever registered.
            field = value
            if (value == null) dismissTasks.remove("DeferredHandler") else dismissTasks["DeferredHandler"] = value
        }

    init {
        buildViews()
        registerActivityListener()
    }

    fun onScreenHeightChanged(newHeight: Int) {
        if (!message.isFullscreen && newHeight != screenHeight) {
            PNHelpers.runOnMainThread { }
        }
    }

    override fun appMessageViewDidReceiveJavascriptMessage(message: PNAppMessageViewMessage) {
        callbacks?.appMessageViewDidReceiveJavascriptMessage(message)
    }

    override fun appMessageViewDidFailToDecodeJavascriptMessage(
        message: String, error: Throwable
    ) {
        callbacks?.appMessageViewDidFailToDecodeJavascriptMessage(message, error)
    }

    private fun registerActivityListener() {
        // Registers under this instance's toString(), which this class does not override.
        ActivityTracker.addActivityListener(toString(), LifecycleCallback(this))
    }

    private fun buildViews() {
        bannerView = DraggableLayout(context)
        bannerView.background = ColorDrawable(Color.argb(125, 0, 0, 0))
        bannerView.alpha = 0f
        // Fullscreen messages cannot be dragged; every other kind can.
        bannerView.setDraggingEnabled(!message.isFullscreen)
        bannerView.position = message.position(context)
        if (message.isModal) {
            bannerView.setPadding(
                PNHelpers.dpToPx(24).toInt(), 0,
                PNHelpers.dpToPx(24).toInt(), 0
            )
        }
        bannerView.setCallbacks(object : DraggableCallbacks {
            override fun viewWillBeDragged() {
            }

            override fun viewWasDragged(dx: Float, dy: Float) {
            }

            // Swiping off dismisses at once with no fade. Otherwise both alphas are restored to
            // fully visible.
            override fun viewCompletedDragging(swipeOff: Boolean) {
                if (swipeOff) {
                    finishDismiss()
                } else {
                    bannerView.alpha = 1f
                    webView.alpha = 1f
                }
            }
        })

        cardView = CardView(context)
        val cardLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (message.isFullscreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Top and bottom cards stick to that parent edge and are centred horizontally, while
        // fullscreen and centre cards are centred both ways.
        when (message.position(context)) {
            PNAppMessagePosition.TOP -> {
                cardLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                cardLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            }

            PNAppMessagePosition.BOTTOM -> {
                cardLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                cardLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            }

            PNAppMessagePosition.FULLSCREEN, PNAppMessagePosition.CENTER -> {
                cardLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
        cardView.layoutParams = cardLayoutParams
        cardView.cardElevation =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) 0f else PNHelpers.dpToPx(5).toFloat()

        if (message.isModal) {
            cardView.radius = PNHelpers.dpToPx(8).toFloat()
        }

        cardView.clipChildren = false
        cardView.clipToPadding = false
        cardView.preventCornerOverlap = false
        cardView.setCardBackgroundColor(Color.TRANSPARENT)

        webView = WebView(context)
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0))
        // Starts invisible; fadeIn later brings it to 1 together with the banner.
        webView.alpha = 0f
        webView.overScrollMode = View.OVER_SCROLL_NEVER
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.settings.builtInZoomControls = false
        webView.settings.useWideViewPort = true
        webView.settings.setSupportZoom(false)

        val webViewLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            if (message.isFullscreen) RelativeLayout.LayoutParams.MATCH_PARENT else RelativeLayout.LayoutParams.MATCH_PARENT,
        )
        webViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        webView.layoutParams = webViewLayoutParams
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        if (Logger.instance.loggingLevelEnabled(PNLogLevel.DEBUG)) {
            // This setting is static, so it applies to every WebView in the process, not just this
            // one.
            WebView.setWebContentsDebuggingEnabled(true)
        }
        webView.settings.javaScriptEnabled = true
        // Page scripts reach this view through the PushSdkMessenger object, and the bridge then
        // calls the appMessageView methods above.
        webView.addJavascriptInterface(
            AppMessageJavascriptBridge(this),
            "PushSdkMessenger"
        )
        webView.webViewClient = AppMessageWebViewClient(this)
        val html = message.config.templateHTML
        // With no template nothing is loaded, and the error is only logged.
        if (html == null) {
            Logger.instance.error("[$TAG] ${message.id} No template provided!")
        } else {
            webView.loadDataWithBaseURL(
                "https://app-messages.example", html, "text/html; charset=utf-8", "utf-8", null
            )
        }

        bannerView.addView(cardView)
    }

    private fun updateDirectionConstraint() {
        // Skips until the page has content, because before layout the card edges are not yet
        // known.
        if (webView.contentHeight <= 0) {
            return
        }
        // A top banner gets a DOWN constraint bounded by the card's bottom edge, and a bottom
        // banner gets an UP constraint bounded by the card's top edge; for other positions any
        // earlier constraint is left unchanged.
        if (message.isTopBanner(context)) {
            bannerView.directionConstraint = DragConstraint(DragDirection.DOWN, cardView.bottom)
        } else if (message.isBottomBanner(context)) {
            bannerView.directionConstraint = DragConstraint(DragDirection.UP, cardView.top)
        }
        if (bannerView.directionConstraint != null) {
            Logger.instance.verbose("[$TAG] ${message.id} Set ${bannerView.directionConstraint}")
        }

    }

    fun display() {
        // The post-increment tests the old count, so calls one to six get past here, and from the
        // seventh call on it logs and returns.
        if (attempts++ > 5) {
            Logger.instance.error("[$TAG] ${message.id} Unable to show after 5 attempts")
            return
        } else if (!loaded) {
            // Not loaded yet: a retry is queued under a fixed key, and onLoaded replays it.
            deferredTasks["DeferredDisplay"] = Runnable { this.retryDeferredDisplay() }
            return
        } else if (displaying) {
            Logger.instance.verbose("[$TAG] ${message.id} Already displaying")
            return
        }

        Logger.instance.verbose("[$TAG] ${message.id} Initiating display")
        // Hands off to the current activity; showing the popup follows from there through
        // showInActivity.
        ActivityTracker.withCurrentActivity(PromptShownPresenter(this))
    }

    private fun retryDeferredDisplay() {
        // Removes its own key first so the retry does not stay queued.
        deferredTasks.remove("DeferredDisplay")
        display()
    }

    fun onLoaded() {
        // Repeated calls are ignored, so views are attached and deferred tasks run once at most.
        if (loaded) {
            return
        }
        // Recomputes the drag constraint on every layout pass, because the card's top and bottom
        // change as the page's content is measured.
        webView.viewTreeObserver.addOnGlobalLayoutListener { updateDirectionConstraint() }

        // Read the view's position
        bannerView.getY()
        bannerView.getY()

        // The WebView joins the card only now, after loading, and the card then becomes the part
        // the banner drags.
        cardView.addView(webView)
        bannerView.draggableChild = cardView

        // Set before the deferred tasks run, so a replayed display passes its not-loaded check.
        loaded = true
        Logger.instance.debug("[$TAG] ${message.id} Loaded")
        for ((key, task) in deferredTasks) {
            task.run()
        }
    }

    fun hide(duration: Long?) {
        if (!displaying) return
        // Posts to the main thread because the fade animation and the popup must be handled there.
        PNHelpers.runOnMainThread { hideNow(duration) }
    }

    private fun hideNow(duration: Long?) {
        fadeOut(duration, Runnable { finishDismiss() })
    }

    private fun finishDismiss() {
        // Cleared before the dismiss tasks run, so any task that calls display or showInActivity
        // is not blocked by the displaying guard.
        displaying = false
        popupWindow?.dismiss()
        for ((key, task) in dismissTasks) {
            task.run()
        }
    }

    fun showInActivity(
        activity: Activity, runnable: Runnable?
    ) {
        if (displaying) {
            Logger.instance.verbose("[$TAG] ${message.id} is already displaying... AGAIN!")
            return
        }
        Logger.instance.verbose("[$TAG] ${message.id} Displaying")
        // The view is already treated as displaying, so the call returns. Otherwise the popup is
        // built on the main thread, and the handler receives the optional runnable.
        PNHelpers.runOnMainThread { showPopup(activity, PopupShownHandler(this, runnable)) }
    }

    private fun showPopup(activityIn: Activity, onSetup: (PopupWindow) -> Unit) {
        // Checked again on the main thread, because displaying can change between posting and
        // running.
        if (displaying) {
            return
        }
        val gravity = when (message.position(context)) {
            PNAppMessagePosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            PNAppMessagePosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            PNAppMessagePosition.FULLSCREEN, PNAppMessagePosition.CENTER -> Gravity.CENTER_HORIZONTAL
        }
        // The window fills the activity and is focusable, so the translucent banner background
        // covers the whole screen behind the card.
        val window = PopupWindow(
            bannerView,
            ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.MATCH_PARENT,
            true // Focusable
        )
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isTouchable = true
        // With clipping disabled the window may extend past the screen bounds, such as when the
        // banner is dragged off.
        window.isClippingEnabled = false
        // Fullscreen and bottom-banner messages use the panel window type; top, centre and other
        // messages use the attached-dialog type.
        val windowType = if (message.isFullscreen || message.isBottomBanner(context))
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        else
            WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        PopupWindowCompat.setWindowLayoutType(window, windowType)
        window.showAtLocation(
            activityIn.window.decorView.rootView, gravity, 0, 0
        )
        // Kept so finishDismiss can dismiss this window later.
        popupWindow = window
        onSetup(window)
    }

    fun fadeIn(onComplete: Runnable?) {
        // Starts from the current alpha, so a fade that begins at 0.4 covers only the last 0.6,
        // still over 200 ms.
        val animator = ValueAnimator.ofFloat(bannerView.alpha, 1f)
        animator.addUpdateListener {
            bannerView.alpha = it.animatedValue as Float
            webView.alpha = it.animatedValue as Float
        }
        animator.interpolator = LinearInterpolator()
        animator.duration = 200L
        animator.addListener(RunnableAnimatorListener(onComplete))
        animator.start()
    }

    private fun fadeOut(duration: Long?, onComplete: Runnable) {
        // The duration defaults to 200 ms when null. When the fade ends, onComplete runs, and from
        // hideNow that is finishDismiss.
        val animator = ValueAnimator.ofFloat(bannerView.alpha, 0f)
        animator.addUpdateListener {
            bannerView.alpha = it.animatedValue as Float
            webView.alpha = it.animatedValue as Float
        }
        animator.interpolator = LinearInterpolator()
        animator.duration = duration ?: 200L
        animator.addListener(CallbackAnimatorListener(onComplete))
        animator.start()
    }

    companion object {
        const val TAG = "z0"
    }
}
