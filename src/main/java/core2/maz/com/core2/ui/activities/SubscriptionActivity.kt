/*
 * Lists the cached feed's subscriptions by title in a plain recycler and starts a store purchase
 * when one is tapped. The list is read once in onCreate, so a feed that changes later shows only
 * after the screen is recreated.
 */
package core2.maz.com.core2.ui.activities

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Subscriptions

/**
 * The subscription window: the feed's subscriptions, each bought through the store's purchase
 * flow (the Amazon listener grants a purchase made here as a subscription).
 */
class SubscriptionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        findViewById<TextView>(R.id.listTitle).setText(R.string.text_manage_subscription)
        // No feed or no subscriptions gives an empty list instead of a crash.
        val subscriptions: List<Subscriptions> = CachingManager.getAppFeed()?.subscriptions ?: emptyList()
        val list = findViewById<RecyclerView>(R.id.listRecycler)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // The row layout's root is cast to TextView when bound, so that layout must be a
            // single TextView.
            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.custom_tab_text_view, parent, false)) {}

            override fun getItemCount() = subscriptions.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val subscription = subscriptions[position]
                (holder.itemView as TextView).text = subscription.title
                holder.itemView.setOnClickListener {
                    // The identifier is written to the inherited sku before the purchase flow
                    // starts. "subs" is passed as the product type, and nothing starts when
                    // mPurchaseHelper is null.
                    sku = subscription.identifier
                    mPurchaseHelper?.startPurchaseProcess(this@SubscriptionActivity, subscription.identifier, "subs", false)
                }
            }
        }
    }
}
