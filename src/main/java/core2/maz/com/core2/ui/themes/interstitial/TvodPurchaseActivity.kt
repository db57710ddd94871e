/*
 * Base for the purchase lists: onCreate reads the item and installs the subclass's adapter, whose
 * taps call buy. buy starts the store purchase under a progress dialog. The outcome returns
 * through onEntitlementSaved, which closes with RESULT_OK, or onEntitlementFailed, which keeps the
 * screen open and shows a message.
 */
package core2.maz.com.core2.ui.themes.interstitial

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.BaseActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.isItemAlreadyPurchased

/**
 * The TVOD purchase screens (more purchase options, subscription periods): a list of what the
 * item ("bundle_data_list") can be bought with. A bought bundle is saved as an entitlement; then
 * the screen closes with RESULT_OK so the item page redraws.
 */
abstract class TvodPurchaseActivity : BaseActivity(), SaveEntitlementCallback {

    /**
     * Set in onCreate before createAdapter runs, so adapters can read it in their tap handlers.
     */
    protected var menu: Menu? = null
    private var progress: Dialog? = null

    protected val secondaryTypeface get() = FontManger.getTypeface(FontManger.getSecondaryFontName(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        menu = intent.getSerializableExtra("bundle_data_list") as Menu?
        findViewById<TextView>(R.id.listTitle).text = menu?.title
        val list = findViewById<RecyclerView>(R.id.listRecycler)
        list.layoutManager = LinearLayoutManager(this)
        // createAdapter runs last, once menu is set.
        list.adapter = createAdapter()
    }

    protected abstract fun createAdapter(): RecyclerView.Adapter<*>

    /** Buys [request]'s product; logged-out users register first, an owned bundle needs nothing. */
    protected fun buy(request: SaveEntitlementRequestModel?) {
        // The checks run in this order: connection, login, bundle token, ownership. Each failing
        // check stops the purchase.
        if (!AppUtils.isInternetAvailableOnDevice()) {
            Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_SHORT).show()
            return
        }
        if (!AppUtils.isTvodUserLoggedIn()) {
            AppUtils.launchRegisterActivity(this, false, true)
            return
        }
        val token = request?.bundle_token ?: return
        // An already-owned bundle takes the success path at once and closes the screen.
        if (isItemAlreadyPurchased(token)) {
            onEntitlementSaved()
            return
        }
        // The request is set before the store flow starts, so it is in place whenever the store
        // answers.
        AppConstants.setEntitlementRequestModel(request)
        progress = UiUtil.showProgressDialog(this)
        // Started as an in-app store product.
        mPurchaseHelper?.startPurchaseProcess(this, request.product_id, "inapp", false)
    }

    /** The store purchase was cancelled. */
    fun dialogDismiss() {
        // Clearing progress means a second call does nothing.
        progress?.let { UiUtil.dismissDialog(it) }
        progress = null
    }

    override fun onEntitlementSaved() {
        dialogDismiss()
        setResult(RESULT_OK)
        finish()
    }

    override fun onEntitlementFailed(error: String?) {
        dialogDismiss()
        // A null error falls back to the generic cannot-be-completed message.
        Toast.makeText(this, error ?: getString(R.string.text_purchase_cannot_be_completed), Toast.LENGTH_LONG).show()
    }
}
